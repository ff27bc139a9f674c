package com.jf.my7y7.utils;

import java.io.File;
import java.text.DecimalFormat;

public class DataCleanManager {

    /**
     * Total size of the files under the folder, in megabytes, such as "1.2 M".
     */
    public static String getCacheSize(File file) throws Exception {
        return new DecimalFormat("0.##").format(getFolderSize(file) / 1048576.0) + " M";
    }

    /**
     * Deletes everything under the folder and keeps the folder itself.
     */
    public static void deleteFolderFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFolderFile(child);
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }
}
