/*
 * Builds and shows alert dialogs: one offering the update held in My7y7Application.newVersion,
 * whose positive button starts UpdateService, and a plain one-button message.
 */
package com.jf.my7y7.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.services.UpdateService;

public class DialogTool {

    /**
     * 新版本提示：更新按钮启动下载服务
     */
    public static void showDialogNewVersion(final Activity activity) {
        // Reads newVersion when shown, so it must already be filled in; the negative button only
        // dismisses.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + My7y7Application.newVersion.getVersionName())
                .setMessage(My7y7Application.newVersion.getVersionUpdataContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startService(new Intent(activity, UpdateService.class));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * Returns the dialog already shown, so the caller can dismiss it; its one button only closes
     * it.
     */
    public static AlertDialog showDialog(Context context, String message, String title) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
