package com.jf.my7y7.base;

import com.jf.tools.BaseWebViewActivity;

import java.util.HashMap;

public class BaseActivity extends BaseWebViewActivity {

    protected HashMap<String, String> shareContent;

    /**
     * 页面脚本设置分享内容，空参数取默认值
     */
    @android.webkit.JavascriptInterface
    public void qilishare(final String title, final String url, final String imageUrl, final String content) {
        // Page script calls this on its own thread; the web view is read on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareContent = BaseWebFragment.fillShareContent(shareContent, webView.getTitle(), getApplication(), title, url, imageUrl, content);
            }
        });
    }
}
