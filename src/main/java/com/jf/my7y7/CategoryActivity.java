/*
 * Shows one fixed web page with a titled back bar, building on the header and body containers,
 * layout inflater and web view clients that BaseActivity supplies. onCreate fills the body with
 * the web view layout and the header with the title bar. initView then binds the views, and
 * initWebView configures the web view and loads the page.
 */
package com.jf.my7y7;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.my7y7.base.BaseActivity;
import com.jf.tools.view.X5WebView;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView text_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater.inflate(R.layout.layout_webview, layout_body);
        inflater.inflate(R.layout.layout_custom_titlebar, layout_header);

        initView();
        // Must follow initView, which assigns the webView field passed here.
        initWebView(webView);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("搜索");
        img_back.setOnClickListener(this);
        webView = (X5WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initWebView(X5WebView webView) {
        super.initWebView(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(customWebViewClient);
        // Page scripts reach this activity's methods through the name android.
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl("http://app.portal.example:80/Index/category");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }
}
