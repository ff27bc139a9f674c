/*
 * Application object that keeps process-wide static state: the context, a network flag, the local
 * and new version entities, and the update flag read by the settings screen. onCreate registers
 * the sharing and feedback SDKs, makes sure the public Downloads folder exists and stores its
 * path. It then sets gContext before reading the local version, which needs it. clearAllData
 * clears every WebView in webViews and deletes the app cache folder.
 */
package com.jf.my7y7.application;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.jf.my7y7.entities.VersionEntity;
import com.jf.my7y7.utils.ApkUtils;
import com.jf.my7y7.utils.DataCleanManager;
import com.jf.my7y7.utils.Trace;
import com.umeng.fb.push.FeedbackPush;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.henjue.library.share.ShareSDK;

public class My7y7Application extends Application {

	public final String TAG = "MyApplication";

	// 上下文对象
	public static My7y7Application gContext = null;
	// 网络是否连接
	public static boolean NETWORK_ISCONN = false;
	// 版本信息
	public static VersionEntity localVersion = null;
	public static VersionEntity newVersion = new VersionEntity();
	public static boolean isUpdateVersion = false;
	
	/**
	 * Null until onCreate runs; getApplicationPath returns it as is.
	 */
	private String MY7Y7_PATH;

	@Override
	public void onCreate() {
		super.onCreate();

		/** 分享初始化 */
		// 注册微信
		ShareSDK.getInstance().initWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		// 注册QQ
		ShareSDK.getInstance().initQQ("YOUR_QQ_APP_ID");
		// 注册weibo
		ShareSDK.getInstance().initWeibo("YOUR_WEIBO_APP_KEY", "http://weibo.com");

		/** 友盟推送反馈 */
		FeedbackPush.getInstance(this).init(false);
		
		/** 创建下载目录 **/
		File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		Log.i("PATH", rootPath.getAbsolutePath());
		if (!rootPath.exists())
			rootPath.mkdirs();
		MY7Y7_PATH = rootPath.getAbsolutePath();
		gContext = this;
		Trace.setDEBUG(true);
		// This must follow the gContext assignment, because the context passed here is that static
		// field.
		My7y7Application.localVersion = ApkUtils.getLocalVersion(My7y7Application.gContext);
	}
	
	public String getApplicationPath(){
		return MY7Y7_PATH;
	}
	
	//WebView,图本缓存数据
	public List<com.tencent.smtt.sdk.WebView> webViews = new ArrayList<com.tencent.smtt.sdk.WebView>();
	
	public void clearAllData(){
		// The WebViews added to this list are cleared, and so is the cache folder that the
		// settings row measures.
		for (com.tencent.smtt.sdk.WebView webView : webViews) {
			//清除缓存
			webView.clearCache(true);
			webView.destroyDrawingCache();
		}
		DataCleanManager.deleteFolderFile(getCacheDir());
	}
}
