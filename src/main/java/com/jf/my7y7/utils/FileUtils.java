package com.jf.my7y7.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /**
     * The app's folder on external storage: the update is downloaded here.
     */
    public static final String FOLDER_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "my7y7";

    public static String getAppRoot() {
        File root = new File(FOLDER_BASE);
        if (!root.exists()) {
            root.mkdirs();
        }
        return FOLDER_BASE;
    }
}
