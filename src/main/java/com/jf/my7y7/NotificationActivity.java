/*
 * Opens the downloaded APK, named after the app and stored in FileUtils.FOLDER_BASE, through
 * ApkUtils.openFile and then closes. When the file is absent it shows a notice dialog and closes
 * only when that dialog is dismissed.
 */
package com.jf.my7y7;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jf.my7y7.utils.ApkUtils;
import com.jf.my7y7.utils.DialogTool;
import com.jf.my7y7.utils.FileUtils;
import com.jf.my7y7.utils.Trace;

import java.io.File;

public class NotificationActivity extends Activity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		File file = new File(FileUtils.FOLDER_BASE+File.separator+getResources().getString(R.string.app_name)+".apk");
		if (file != null) {
			if (file.exists()) {
				ApkUtils.openFile(this,file);
			} else {
				// The page closes when its notice does, so the notice is not shown on a finished page.
				DialogTool.showDialog(this,getResources().getString(R.string.download_file_no_exist),"通知提示")
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
				// Returning here skips the finish below, so the page stays open behind the dialog.
				return;
			}
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the result; no request code is handled.
		Trace.d("NotificationActivity=","onActivityResult");
	}
}
