/*
 * Downloads the newer APK, shows its progress in the status bar and opens the file once its
 * signature matches the installed app. onStart posts DOWNLOAD_START to mServiceHandler when the
 * version check has set isUpdateVersion; that message starts a polling thread and the HTTP
 * download. The poller and the download callbacks report back through messages to mServiceHandler
 * and share the downloading flag, fileSize and the target file. The download ends by clearing
 * downloading, which stops the poller, and DOWNLOAD_SUCCESS or DOWNLOAD_FAIL then sets the final
 * notice.
 */
package com.jf.my7y7.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.jf.my7y7.NotificationActivity;
import com.jf.my7y7.R;
import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.net.MyHttpClient;
import com.jf.my7y7.utils.ApkUtils;
import com.jf.my7y7.utils.FileUtils;
import com.jf.my7y7.utils.Trace;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 
 * 版本升级管理服务
 */

public class UpdateService extends Service {
	/** 日志标记 */
	private static final String TAG = "UpdateService";

	private NotificationManager mNM;

	private Notification mNotification = new Notification();
	private RemoteViews view = null;
	private int icon = android.R.drawable.stat_sys_download;
	/**
	 * Starts true and is cleared by either download callback; the poller loops while it holds, and
	 * volatile lets that thread see the change.
	 */
	private volatile boolean downloading = true;
	/**
	 * Total size reported by the download's progress callback; it stays 0 until the first report,
	 * and the poller then shows 0%.
	 */
	private long fileSize=0;
	private static final int NOTIFICATION_ID = 18;
	/**
	 * Set in onCreate to the app root plus the app name and .apk; the download writes into it and
	 * the poller reads its length.
	 */
	private File file = null;

	/**
	 * Android creates services on the main thread, so this Handler processes its messages there,
	 * and every notice update is applied in the order its message arrives.
	 */
	private volatile Handler mServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_START:
				new getDownNoticeProThread().start();
				downloadApk();
				break;
			case DOWNLOAD_FAIL:
				setUpNotification(getString(R.string.app_name), DOWNLOAD_FAIL,
						NOTIFICATION_ID, FileUtils.FOLDER_BASE);
				break;
			case DOWNLOAD_SUCCESS:
				// An archive whose package name or signatures differ from this app's is deleted
				// and reported as a failure instead of being opened.
				if (file != null && !hasSameSignature(file)) {
					file.delete();
					setUpNotification(getString(R.string.app_name), DOWNLOAD_FAIL,
							NOTIFICATION_ID, FileUtils.FOLDER_BASE);
					break;
				}
				setUpNotification(getString(R.string.app_name), DOWNLOAD_SUCCESS,
						NOTIFICATION_ID, FileUtils.FOLDER_BASE);
				if (file != null) {
					ApkUtils.openFile(My7y7Application.gContext, file);
					stopSelf();
				}
				break;
			case DOWNLOAD_ING:
				// Progress that comes in after the download has ended would cover its final notice.
				if (!downloading)
					break;
				mNotification.contentView = view;
				mNotification.contentView.setProgressBar(R.id.notice_pb, 100,
						msg.arg1, false);
				mNotification.contentView.setTextViewText(R.id.notice_tv,
						"已下载" + msg.arg1 + "%");
				// Clearing defaults keeps each progress refresh silent, and reusing
				// NOTIFICATION_ID replaces the previous notice instead of adding another.
				mNotification.defaults = 0;
				mNM.notify(NOTIFICATION_ID, mNotification);

				// The poller can reach 100 before the download callback fires, so the notice is
				// switched to success and the service stopped here too.
				if (msg.arg1 >= 100) {

					setUpNotification(getString(R.string.app_name), DOWNLOAD_SUCCESS,
							NOTIFICATION_ID, FileUtils.FOLDER_BASE
									+ getResources().getString(
											R.string.app_name));
					stopSelf();
				}
				break;
			}
		}
	};
	private static final int DOWNLOAD_FAIL = 145;
	private static final int DOWNLOAD_START = 144;
	private static final int DOWNLOAD_SUCCESS = 146;
	private static final int DOWNLOAD_ING = 147;

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name and its signature array equals the installed app's element for element; any
	 * other case, or a failed lookup, yields false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Posts the start notice, deletes any file already at the target path, then requests the APK
	 * URL stored by the version check and streams the body into file.
	 */
	private void downloadApk() {
		setUpNotification(getString(R.string.app_name), DOWNLOAD_START, NOTIFICATION_ID,
				FileUtils.FOLDER_BASE);

		if (file != null && file.exists()) {
			file.delete();
		} else
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		Trace.d(TAG, "downloadApk--文件创建失败=" + file);
		MyHttpClient.getOnlyUrl(My7y7Application.newVersion.getAppPath(), null,
				new RangeFileAsyncHttpResponseHandler(file) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						throwable.printStackTrace();
						downloading = false;
						mServiceHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						downloading = false;
						mServiceHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
					}
					
				    // Keeps the base call so the handler's own progress handling still runs, and
				    // records totalSize so the poller can compute a percentage.
				    @Override
				    public void onProgress(long bytesWritten, long totalSize) {
				        super.onProgress(bytesWritten, totalSize);
				        fileSize=totalSize;
				    }
				});
	}

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		view = new RemoteViews(getPackageName(), R.layout.notification_pro);
		file = new File(FileUtils.getAppRoot() + File.separator
				+ getResources().getString(R.string.app_name) + ".apk");
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Looper.myLooper();
		// isUpdateVersion is set by MyHttpClient.checkVersionUpdate when the server's version code
		// exceeds the local one; without it the service starts but downloads nothing.
		if (My7y7Application.isUpdateVersion) {
			mServiceHandler.sendEmptyMessage(DOWNLOAD_START);
		}

	}
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 通知栏用
	/**
	 * 显示通知
	 * 
	 * @param flag
	 *            请求返回标志[ 144 开始下载， 145 下载失败， 146 下载成功， 147 正在下载]
	 */
	private void setUpNotification(String msg, int flag, int NOTIFY_ID,
			String path) {
		// Picks the ticker text by flag; an unknown flag leaves it null, and all four known flags
		// set the same logo icon.
		CharSequence tickerText = null;
		if (flag == DOWNLOAD_FAIL) {
			tickerText = msg + " 下载失败";
			icon = R.mipmap.logo;
		} else if (flag == DOWNLOAD_SUCCESS) {
			tickerText = msg + " 下载成功";
			icon = R.mipmap.logo;
		} else if (flag == DOWNLOAD_ING) {
			tickerText = msg + " 正在下载";
			icon = R.mipmap.logo;
		} else if (flag == DOWNLOAD_START) {
			tickerText = msg + " 开始下载...";
			icon = R.mipmap.logo;
		}
		// Tapping the notice opens NotificationActivity.
		Intent notificationIntent = new Intent(this, NotificationActivity.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification.Builder builder = new Notification.Builder(this)
				.setAutoCancel(true)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("点击查看").setContentIntent(pendingIntent)
				.setSmallIcon(icon).setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setOngoing(true);

		// Each call builds a fresh Notification into mNotification, which DOWNLOAD_ING later
		// reuses for its progress view.
		mNotification = builder.build();
		mNotification.defaults = Notification.DEFAULT_SOUND;
		// Assigning flags outright replaces the flags the builder set, leaving only auto-cancel.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// 发出状态栏通知
		mNM.notify(NOTIFY_ID, mNotification);

	}

	/**
	 * Polls the partly written file every 100 ms and turns its length into a whole percentage of
	 * fileSize.
	 */
	class getDownNoticeProThread extends Thread {

		@Override
		public void run() {

			super.run();
			Looper.prepare();
			// Every 100 ms a copy of this Message goes to the service handler, so the notices are
			// posted in order with the download's own.
			Message msg = new Message();
			int downLoadSize = 0;
			String  result=null;
			while (downloading) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (file != null) {
					downLoadSize = (int) file.length();
				}
				float b = 0;
				// Example: 3,500,000 bytes written of 7,000,000 gives 3,500,000 * 100L / 7,000,000
				// = 50; the long multiply keeps the product from overflowing int, and the integer
				// division leaves b a whole number.
				if(fileSize!=0)
					b=(downLoadSize * 100L / fileSize);
			
				// A whole b formats with no fraction, so 50.0 becomes "50", which Integer.valueOf
				// then parses.
				DecimalFormat df = new DecimalFormat("###,###,###.#");
				result = df.format(b);
				Trace.d("getDownNoticeProThread==", result + "");
				msg.arg1 = Integer.valueOf(result);
				msg.what = DOWNLOAD_ING;
				mServiceHandler.sendMessage(Message.obtain(msg));
			}
		}
	}

}
