package com.jf.my7y7.swipe;

import android.view.View;

/**
 * 下拉刷新回调接口.
 */
public interface OnPullListener {
	
	/** 
	 * 正在下拉过程中，未释放即刷新
	 */
	public void  onPulling(View v);
	
	/**
	 * 达到释放即可刷新时
	 */
	public void onCanRefreshing(View v);
	/**
	 * 刷新时调用此方法
	 */
	public void onRefreshing(View v);
    
}
