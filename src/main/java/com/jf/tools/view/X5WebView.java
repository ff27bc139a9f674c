/*
 * After the base class handles a scroll, onScrollChanged passes the new and old offsets to one
 * optional callback. The owner can switch on ignoreTouchCancel while a parent takes over a
 * gesture: the ACTION_CANCEL the parent sends then never reaches the base class.
 */
package com.jf.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 web view that reports scroll changes and can drop ACTION_CANCEL while a parent takes the touch.
 */
public class X5WebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private boolean ignoreTouchCancel = false;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Receives the new left and top offsets, then the old ones, in pixels.
            mOnScrollChangedCallback.onScrollCallback(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ignoreTouchCancel && ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Reports the cancel as handled without passing it to the base class.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void ignoreTouchCancel(boolean ignore) {
        ignoreTouchCancel = ignore;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        void onScrollCallback(int l, int t, int oldl, int oldt);
    }
}
