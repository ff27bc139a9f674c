/*
 * Wraps the system DownloadManager: downTask queues a URL for download into a public external
 * directory and stores the new id in private shared preferences, and queryDownTask turns the
 * downloads matching a status filter into string maps. The saved file name is the URL's text after
 * its last slash.
 */
package com.jf.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadService {
    /**
     * Name of the preferences file that keeps the last enqueued download id.
     */
    public static final String DOWNLOAD_COMPLETE = "downloadcomplete";
    /**
     * Key of that id; each successful downTask call overwrites it.
     */
    public static final String DOWNLOAD_REFERENCE = "refernece";

    /**
     * Queues a system download of url into the public external directory dirType (Downloads if
     * empty). Failures are only logged. The enqueued id overwrites the previous one in
     * DOWNLOAD_COMPLETE under DOWNLOAD_REFERENCE.
     */
    public static void downTask(Context context, String url, String dirType) {
        if (TextUtils.isEmpty(dirType)) {
            dirType = Environment.DIRECTORY_DOWNLOADS;
        }
        // If anything throws before enqueue, the stored id is left as it was.
        long reference = -1;
        try {
            DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request downRequest = new DownloadManager.Request(Uri.parse(url));

            // Media scanning and the completion notification are set only on Honeycomb or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downRequest.allowScanningByMediaScanner();
                downRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            downRequest.setDescription("下载");
            downRequest.setVisibleInDownloadsUi(true);
            //设置下载地址
            downRequest.setDestinationInExternalPublicDir(dirType, getUriFileNameExt(url));
            //将下载请求放入队列
            reference = downManager.enqueue(downRequest);
            SharedPreferences sPreferences = context.getSharedPreferences(DOWNLOAD_COMPLETE, Context.MODE_PRIVATE);
            // commit writes the id synchronously on the calling thread.
            sPreferences.edit().putLong(DOWNLOAD_REFERENCE, reference).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWatermark() {

    }

    private static String getUriFileNameExt(String uri) {
        String title = "unknown";
        try {
            // Keeps all text after the last slash, query string included: a path of /img/a.jpg?x=1
            // gives a.jpg?x=1, and a trailing slash gives an empty name. Without a slash the whole
            // string is kept; a null uri throws here and leaves unknown.
            title = uri.substring(uri.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }

    /**
     * operator is passed as the DownloadManager status filter, a mask of its STATUS_ flags. Each
     * matching row becomes a map keyed downid, title, address, status, size and sizeTotal, every
     * value read as a string; no match gives an empty list.
     */
    public static ArrayList<Map<String, String>> queryDownTask(DownloadManager downManager, int operator) {
        //构建下载查询
        DownloadManager.Query query = new DownloadManager.Query();
        //按下载的状态查询
        query.setFilterByStatus(operator);
        //执行查询
        Cursor cursor = downManager.query(query);
        ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        //遍历这个查询结果
        while (cursor.moveToNext()) {
            //查询的编号
            String downId = cursor.getString(cursor.getColumnIndex("_id"));
            //下载的标题
            String title = cursor.getString(cursor.getColumnIndex("title"));
            //下载的路径
            String address = cursor.getString(cursor.getColumnIndex("local_uri"));
            //下载的状态
            String statuses = cursor.getString(cursor.getColumnIndex("status"));
            //已经下载文件大小
            String size = cursor.getString(cursor.getColumnIndex("bytes_so_far"));
            //下载文件的总大小
            String sizeTotal = cursor.getString(cursor.getColumnIndex("total_size"));
            Map<String, String> map = new HashMap<String, String>();
            map.put("downid", downId);
            map.put("title", title);
            map.put("address", address);
            map.put("status", statuses);
            map.put("size", size);
            map.put("sizeTotal", sizeTotal);
            datas.add(map);
        }
        cursor.close();
        return datas;
    }
}
