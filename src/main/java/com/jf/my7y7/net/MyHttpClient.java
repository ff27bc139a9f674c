/*
 * Wraps a shared loopj AsyncHttpClient for GET and POST calls and runs the app's version check.
 * checkVersionUpdate fetches the server's version JSON, copies its fields into
 * My7y7Application.newVersion, compares the code with localVersion to set isUpdateVersion, then
 * signals the caller's Handler with the given code. The caller reads the outcome from
 * My7y7Application after that message, and UpdateService uses the same flag and newVersion's app
 * path to download the APK.
 */
package com.jf.my7y7.net;

import android.app.Activity;
import android.os.Handler;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.interfaces.MyJsonHttpResponseHandler;
import com.jf.my7y7.utils.ApkUtils;
import com.jf.my7y7.utils.JsonUtils;
import com.jf.my7y7.utils.Trace;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络操作客户端类
 */
public class MyHttpClient {
    private static final String TAG = "MyHttpClient";
    // 版本信息，参数定义
    static final String VERSION_CODE = "code";
    static final String VERSION_NAME = "name";
    static final String VERSION_INFO = "info";
    static final String VERSION_URL = "url";

    /**
     * One static client serves every request made through this class, so its settings apply to all
     * of them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static SyncHttpClient synclient = new SyncHttpClient();

    /**
     * POST方式请求，不需要等待返回
     */
    public static void postOnly(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    /**
     * GET方式请求
     */
    public static void getOnlyUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Passing null params sends the URL unchanged, as the version check and the APK download
        // both do.
        client.get(url, params, responseHandler);
    }

    /**
     * @param act
     *            UI因为子线程不能操作UI
     * @param vHandler
     *            返回线程
     * @param code
     *            请求码
     * @function 获取服务器已经发布的版本号，判断是否需要更新，并通知vHandler
     */
    public static void checkVersionUpdate(final Activity act, final Handler vHandler, final int code) {
        // 服务器版本号获取
        MyHttpClient.getOnlyUrl("http://app.vendor.example:80/api.php?s=/Saversion/get/type/1", null, new MyJsonHttpResponseHandler(vHandler) {

            // Each field falls back to a default when absent: code to 0, name to the installed
            // version name read through act, info and url to empty text.
            @Override
            protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) throws JSONException {
                // version code
                My7y7Application.newVersion
                        .setVersionCode((Integer) JsonUtils.getObjectValue(response, VERSION_CODE, 0));
                // version name
                My7y7Application.newVersion.setVersionName((String) JsonUtils.getObjectValue(response, VERSION_NAME,
                        ApkUtils.getVersionName(act)));
                // version info
                My7y7Application.newVersion
                        .setVersionUpdataContent((String) JsonUtils.getObjectValue(response, VERSION_INFO, ""));
                // app path
                My7y7Application.newVersion.setAppPath((String) JsonUtils.getObjectValue(response, VERSION_URL, ""));
                // Strictly greater: a remote 12 over a local 11 sets the flag, while equal codes,
                // or a missing remote code read as 0, clear it.
                if (My7y7Application.newVersion.getVersionCode() > My7y7Application.localVersion.getVersionCode()) {
                    // 如果远程版本高于本地版本，则为true，需要升级提示
                    My7y7Application.isUpdateVersion = true;
                } else {
                    My7y7Application.isUpdateVersion = false;
                }
                if (My7y7Application.isUpdateVersion) {
                    Trace.d(TAG, "MyApplication.isUpdateVersion=" + My7y7Application.isUpdateVersion);
                }
                // Sent whether or not an update exists, so the receiver has to read
                // isUpdateVersion to know which case it got.
                vHandler.sendEmptyMessage(code);
            }
        });

    }
}
