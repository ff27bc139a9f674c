/*
 * Declares the methods a WebView page can call from JavaScript: opening a new page, refreshing by
 * status, and sharing a titled link with content and an image to several targets.
 */
package com.jf.my7y7.utils;

public interface JavascriptInterface {


    /**
     * The platform annotation is required on each method for the WebView bridge to expose it to
     * scripts.
     */
    @android.webkit.JavascriptInterface
    void newopen(String url, String title, int share);

    @android.webkit.JavascriptInterface
    void refresh(int status);

    @android.webkit.JavascriptInterface
    void shareWeixin(String title, String content, String url, String imageUrl);

    @android.webkit.JavascriptInterface
    void shareWeixinCircle(String title, String content, String url, String imageUrl);

    @android.webkit.JavascriptInterface
    void shareSinaWeibo(String title, String content, String url, String imageUrl);

    @android.webkit.JavascriptInterface
    void shareQQ(String title, String content, String url, String imageUrl);

    @android.webkit.JavascriptInterface
    void shareQzone(String title, String content, String url, String imageUrl);

    /**
     * Arguments come in a different order here: title, url, imageUrl, then content.
     */
    @android.webkit.JavascriptInterface
    void qilishare(String title, String url, String imageUrl, String content);

}
