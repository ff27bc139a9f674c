/*
 * Static helpers: d writes to Logcat only while the DEBUG flag is on, and show and showLong post
 * short or long toasts whatever the flag says.
 */
package com.jf.my7y7.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug log, switched by setDEBUG, and toasts.
 */
public class Trace {
    private static final String TAG = "my7y7";
    /**
     * Off until setDEBUG(true); one static flag shared by every caller of d.
     */
    private static boolean DEBUG = false;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
