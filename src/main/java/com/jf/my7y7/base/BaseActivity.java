package com.jf.my7y7.base;

import com.jf.tools.BaseWebViewActivity;

import java.util.HashMap;

public class BaseActivity extends BaseWebViewActivity {

    protected HashMap<String, String> shareContent;

    /**
     * 页面脚本设置分享内容，空参数取默认值
     */
    @android.webkit.JavascriptInterface
    public void qilishare(String title, String url, String imageUrl, String content) {
        shareContent = BaseWebFragment.fillShareContent(shareContent, webView.getTitle(), getApplication(), title, url, imageUrl, content);
    }
}
