package com.jf.my7y7.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jf.my7y7.R;
import com.jf.my7y7.base.BaseWebFragment;
import com.jf.tools.view.X5WebView;

public class WebFragment extends BaseWebFragment {

    /**
     * @param url  the page of this fragment
     * @param flag "1" loads the page at once; otherwise it loads on onLoad
     */
    public static WebFragment newInstance(String url, String flag) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        args.putString(ARG_PARAM2, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initWebView((X5WebView) view.findViewById(R.id.webview));
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(customWebViewClient);
        webView.setOnLongClickListener(customLongPressListener);
        swipeRefreshLayout.setOnPullListener(this);
        if ("1".equals(mParam2)) {
            onLoad();
        }
        return view;
    }

    /**
     * 释放刷新：出错后重新加载 pathUrl，否则重新加载当前页
     */
    @Override
    public void onRefreshing(View headview) {
        super.onRefreshing(headview);
        if (is_error && !TextUtils.isEmpty(pathUrl)) {
            // The error holds until this load: the error page it shows starts a page as well.
            is_error = false;
            webView.loadUrl(pathUrl);
        } else {
            webView.reload();
        }
    }
}
