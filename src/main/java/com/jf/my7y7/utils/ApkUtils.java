/*
 * Reads the installed package's version through PackageManager and hands a downloaded APK to the
 * system installer. Both version readers share getPackageInfo, which yields null when the package
 * is not found; getVersionName then returns "" and getLocalVersion an entity with code 0 and no
 * name.
 */
package com.jf.my7y7.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jf.my7y7.entities.VersionEntity;

import java.io.File;

public class ApkUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The installed version's code and name, from the package info.
     */
    public static VersionEntity getLocalVersion(Context context) {
        VersionEntity version = new VersionEntity();
        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            version.setVersionCode(info.versionCode);
            version.setVersionName(info.versionName);
        }
        return version;
    }

    /**
     * Flags 0 asks for the basic PackageInfo, which already holds versionCode and versionName.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the APK in the system installer.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type routes the file URI to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
