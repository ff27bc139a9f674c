/*
 * Shows a web page whose address, title and share setting come from the starting intent, with a
 * back button and an optional share button. initData reads the extras, initView sets the title and
 * share visibility, and initWebView configures the web view and loads the address. The share
 * button opens a platform popup, and shareImg builds a map from the inherited shareContent. For
 * WeChat and Weibo, downImageTask first saves the share image to a local file and swaps its path
 * into the map before ShareUtils.share is called, while QQ shares the map as built.
 */
package com.jf.my7y7;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.base.BaseActivity;
import com.jf.my7y7.utils.ShareUtils;
import com.jf.my7y7.utils.Trace;
import com.jf.tools.utils.FileUtils;
import com.jf.tools.utils.NetUtils;
import com.jf.tools.view.X5WebView;

import java.io.File;
import java.util.HashMap;

import org.henjue.library.share.Type;

public class ModelActivity extends BaseActivity implements View.OnClickListener {

    private String title = "";
    private int share;
    private ImageView img_back;
    private ImageView img_share;
    private TextView text_title;
    private PopupWindow popupWindow;

    private View.OnClickListener onShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareImg(v);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater.inflate(R.layout.layout_webview, layout_body);
        inflater.inflate(R.layout.layout_custom_model, layout_header);
        initData();
        initView();
        initWebView(webView);
    }

    /**
     * Extras are url, title and share; share defaults to 0 when absent.
     */
    private void initData() {
        try {
            // pathUrl is the inherited field that initWebView loads, so initData must run before
            // initWebView.
            pathUrl = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            share = getIntent().getIntExtra("share", 0);
            Trace.d("initData--share=" + share);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_share = (ImageView) findViewById(R.id.img_share);
        text_title = (TextView) findViewById(R.id.text_title);
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        webView = (X5WebView) findViewById(R.id.webview);
        text_title.setText(title);
        // Any share value above zero shows the icon; zero or less keeps its space but hides it,
        // and the label below copies that visibility.
        img_share.setVisibility(share > 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.text_share).setVisibility(img_share.getVisibility());
    }

    @Override
    protected void initWebView(X5WebView webView) {
        super.initWebView(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(customWebViewClient);
        webView.addJavascriptInterface(this, "android");
        webView.setOnLongClickListener(customLongPressListener);
        // Scripts on the page cannot open new windows on their own.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.loadUrl(pathUrl);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_share:
                popupWindow = ShareUtils.showPopupWindow(ModelActivity.this, layout_body, onShareClickListener);
                break;
        }
    }

    /**
     * When offline, only a toast is shown. Otherwise the background step loads the bitmap named by
     * shareContent's imageUrl, writes it to share.jpg under the application path and returns that
     * path, or null on any exception. onPostExecute then puts the local path into the map under
     * imageUrl and shares, or shows a failure toast.
     */
    public void downImageTask(final View v, final HashMap<String, String> share, final Type.Platform platform, final int SHARE_TYPE) {
        if (!NetUtils.isNetworkConnected(ModelActivity.this)) {
            Toast.makeText(this, "无网络连接，请重试！", Toast.LENGTH_LONG).show();
        } else {
            new AsyncTask<String, String, String>() {
                ProgressDialog pdialog;

                @Override
                protected String doInBackground(String... params) {
                    try {
                        pdialog = new ProgressDialog(getBaseContext(), 0);
                        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pdialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String path = null;
                    try {
                        Bitmap bitmap = FileUtils.getLocalOrNetBitmap(shareContent.get("imageUrl"));
                        // A fixed file name, so each share overwrites the image saved by the
                        // previous one.
                        path = ((My7y7Application) getApplication()).getApplicationPath() + File.separator + "share" + ".jpg";
                        FileUtils.saveBitmap2file(bitmap, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        path = null;
                    }
                    return path;
                }

                @Override
                protected void onPostExecute(String path) {
                    try {
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // TextUtils.isEmpty covers both the null from a failed save and an empty
                    // string.
                    if (!TextUtils.isEmpty(path)) {
                        share.put("imageUrl", path);
                        ShareUtils.share(v.getContext(), platform, SHARE_TYPE, share);
                    } else {
                        Toast.makeText(ModelActivity.this, "分享图片获取失败，请重试！", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();

        }
    }

    private void shareImg(View v) {
        if (shareContent == null) {
            qilishare("", "", "", "");
        }
        HashMap<String, String> share = new HashMap<>();
        share.put("title", shareContent.get("title"));
        share.put("content", shareContent.get("content"));
        share.put("url", shareContent.get("url"));
        share.put("imageUrl", shareContent.get("imageUrl"));
        // The two WeChat buttons differ only in the type argument, 0 or 1, and the two QQ buttons
        // likewise; QQ is the one platform whose map keeps the original imageUrl.
        switch (v.getId()) {
            case R.id.weixin:
                downImageTask(v, share, Type.Platform.WEIXIN, 0);
                break;
            case R.id.weixin_circle:
                downImageTask(v, share, Type.Platform.WEIXIN, 1);
                break;
            case R.id.qq:
                ShareUtils.share(v.getContext(), Type.Platform.QQ, 0, share);
                break;
            case R.id.qq_zone:
                ShareUtils.share(v.getContext(), Type.Platform.QQ, 1, share);
                break;
            case R.id.sina_weibo:
                share.put("content", shareContent.get("title"));
                // This put replaces the one above, so content becomes the title, a space and the
                // url; a title of Sale and a url of u give Sale u.
                share.put("content", shareContent.get("title") + " " + shareContent.get("url"));
                downImageTask(v, share, Type.Platform.WEIBO, 0);
                break;
            default:
                break;
        }
        // Runs after every button, unknown ids included, so the popup closes once a choice is
        // made.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
