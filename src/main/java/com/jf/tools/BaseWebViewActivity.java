/*
 * Hosts an X5 web view in a pull-to-refresh layout with header and body containers, and shares its
 * clients, listeners and touch logic with subclasses. onCreate builds the handler and gesture
 * detector and finds the views; webView is set only by initWebView, and until then onRefresh and
 * onDestroy skip it. Each web view touch passes through a gesture detector that disables refresh
 * at touch down and, within the gesture logic, re-enables it only for a downward drag with the
 * page at its top. Page script can switch a back mode through closeSwipe, in which Back reloads
 * instead of closing, and can hide the header through toolbars.
 */
package com.jf.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.jf.tools.listeners.X5LongPressListener;
import com.jf.tools.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

public abstract class BaseWebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected FrameLayout layout_header;
    protected FrameLayout layout_body;
    protected X5WebView webView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ContentLoadingProgressBar progress;
    /**
     * Set on a load error and cleared when the next page starts; read only by onRefresh.
     */
    protected boolean is_error = false;
    /**
     * URL onRefresh loads after an error; when empty, it reloads the current page instead.
     */
    protected String pathUrl;
    protected LayoutInflater inflater;
    /**
     * True from initWebView until the first finished page, which unblocks network images and
     * clears it, so that happens once.
     */
    boolean blockLoadingNetworkImage = false;
    /**
     * Delivers closeSwipe's status to the main thread, where LocalHandler applies it; Back in back
     * mode also posts through it.
     */
    public Handler mHandler;
    protected GestureDetector mGestureDetector;
    /**
     * Last scroll offsets reported by the web view; setSwipe reads only t, where 0 or less means
     * the page is at its top.
     */
    private Location location = new Location();
    /**
     * Back mode: set by closeSwipe status 0, cleared by status 1, by each finished page and by a
     * Back press. While set, Back reloads and scroll gestures skip setSwipe.
     */
    private boolean flagBack = false;
    /**
     * Limits setSwipe to one decision per touch; the touch listener in initWebView clears it on
     * ACTION_UP or ACTION_CANCEL.
     */
    private boolean isSwiped = false;
    /**
     * The page's file input waiting for the file that the chooser returns.
     */
    private ValueCallback<Uri> uploadFile;

    private class Location {
        int l;
        int t;
        int oldl;
        int oldt;
    }

    /**
     * 页面处于返回状态时重新加载，否则正常返回
     */
    @Override
    public void onBackPressed() {
        if (flagBack) {
            flagBack = false;
            // Back mode is left before the reload is queued, so a second Back press closes the
            // activity unless script sets it again.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 设置Swipe
     */
    private void setSwipe(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        /**
         * isSwiped 防止冲突，每次触摸只判断一次滑动方向
         * */
        if (isSwiped) {
            return;
        }

        // Uses the total movement since touch down, not the per-event distances, which go unused.
        // Example: down at y=100 and now at y=130 gives y=30, a downward drag.
        float x = e2.getX() - e1.getX();
        float y = e2.getY() - e1.getY();

        float x_limit = 1F;
        float y_limit = 1F;
        float x_abs = Math.abs(x);
        float y_abs = Math.abs(y);


        // The larger axis decides, a tie counting as horizontal. Example: x=5, y=-3 is horizontal
        // and keeps refresh disabled for the touch.
        if (x_abs >= y_abs) {
            //left or right
            if (x > x_limit || x < -x_limit) {
                swipeRefreshLayout.setEnabled(false);
                Log.i("tag_onFling_w", "onFling=" + location.t);
            }
        } else {
            //up or down
            if (y > y_limit || y < -y_limit) {
                // Refresh comes back only for a downward drag with the page at its top; an upward
                // drag leaves it disabled as onDown set it.
                if (y > 0 && location.t <= 0) {
                    swipeRefreshLayout.setEnabled(true);
                }
                Log.i("tag_onFling_h", "onFling=" + location.t);
            }
        }


        // Set even when neither limit was passed, so a first move of at most one pixel fixes the
        // outcome for the whole touch.
        isSwiped = true;
    }

    /**
     * 由页面脚本通知开关下拉刷新
     */
    @JavascriptInterface
    public void closeSwipe(int status) {
        Log.i("tag_close", status + "");
        // The status becomes the message what: 0 enters back mode, 1 leaves it, and LocalHandler
        // ignores other values.
        mHandler.sendEmptyMessage(status);
    }

    /**
     * set fixed toolbars
     */
    @JavascriptInterface
    public void toolbars(final int status) {
        // 0 hides the header and disables refresh. 1 shows both. Any other value does nothing.
        // Page script calls this on its own thread, so the views are changed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 0:
                        layout_header.setVisibility(View.GONE);
                        swipeRefreshLayout.setEnabled(false);
                        break;
                    case 1:
                        layout_header.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_main);

        mHandler = new LocalHandler(this);
        mGestureDetector = new GestureDetector(this, onGestureListener);

        init();
    }


    /**
     * Keeps only a weak reference, so messages still queued do not hold the destroyed activity in
     * memory.
     */
    static class LocalHandler extends Handler {
        private final WeakReference<BaseWebViewActivity> mActivity;

        public LocalHandler(BaseWebViewActivity activity) {
            mActivity = new WeakReference<BaseWebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mActivity.get().swipeRefreshLayout.setEnabled(false);
                    mActivity.get().flagBack = true;
                    break;
                case 1:
                    mActivity.get().swipeRefreshLayout.setEnabled(true);
                    mActivity.get().flagBack = false;
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the one openFileChooser starts. The page callback always gets an answer, null
        // when the chooser was cancelled or returned no data, and is then cleared so it is
        // answered only once.
        if (requestCode == 0 && uploadFile != null) {
            uploadFile.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            uploadFile = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending closeSwipe messages and queued back-mode reloads are dropped before the web view
        // goes away.
        mHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            try {
                webView.getSettings().setBuiltInZoomControls(false);
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                // Blanks the page before destroy; any exception here is only printed, so
                // super.onDestroy still runs.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.destroy();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }


    private void init() {
        layout_header = (FrameLayout) findViewById(R.id.layout_header);
        layout_body = (FrameLayout) findViewById(R.id.layout_body);
        progress = (ContentLoadingProgressBar) findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        inflater = LayoutInflater.from(this);
        initRefresh();

    }

    /**
     * Called at the end of every onPageFinished; it does nothing here, so a subclass can override
     * it to run its own page script.
     */
    protected void addJavaScriptListener() {

    }

    /**
     * Fed every web view touch by the touch listener in initWebView; its only effect is to switch
     * pull-to-refresh on or off.
     */
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("tag", "onDown");
            // Each touch starts with refresh disabled; within the gesture logic only setSwipe
            // enables it again.
            swipeRefreshLayout.setEnabled(false);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i("tag", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("tag", "onSingleTapUp");
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("tag_onScroll", "onScroll=" + distanceY);

            // In back mode setSwipe is skipped, so this touch cannot re-enable refresh through a
            // drag.
            if (!flagBack) {
                setSwipe(e1, e2, distanceX, distanceY);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    @Override
    public void onRefresh() {
        if (webView != null) {
            // Only after an error with a non-empty pathUrl is that URL loaded anew; any other
            // refresh reloads the current page.
            if (is_error && !TextUtils.isEmpty(pathUrl)) {
                webView.loadUrl(pathUrl);
            } else {
                webView.reload();
            }

        }
    }


    /**
     * 初始化下拉刷新
     */
    protected void initRefresh() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * 初始化WEBVIEW
     */
    protected void initWebView(X5WebView web) {
        webView = web;
        webView.setSaveEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every request and page script sees this token appended to the default user agent.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " 7y7_android");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;

        // Only records offsets; setSwipe uses location.t to tell whether the page is at its top.
        webView.setOnScrollChangedCallback(new X5WebView.OnScrollChangedCallback() {
            @Override
            public void onScrollCallback(int l, int t, int oldl, int oldt) {
                Log.i("tag_scroll", "l=" + l + "\tt=" + t + "\toldl=" + oldl + "\toldt=" + oldt);
                location.l = l;
                location.t = t;
                location.oldl = oldl;
                location.oldt = oldt;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("tag_onTouch", swipeRefreshLayout.isEnabled() + "\t" + event.getAction() + " " + location.t);
                // Every event reaches the gesture detector, which calls onDown and onScroll above.
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isSwiped = false;
                        break;
                }
                // Returning false leaves the event to the web view, so its own scrolling and taps
                // still work.
                return false;
            }
        });

    }

    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales 0 to 100 into 0 to 1000, the range the check below expects. Example: progress
            // 100 becomes 1000 and stops the refresh spinner.
            progress.setProgress(newProgress * 10);
            if (progress.getProgress() >= 1000) {
                progress.setPressed(true);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, requestedOrientation, customViewCallback);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            Log.i("ChromeClient", "openFileChooser enter");
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            ((Activity) webView.getContext()).startActivityForResult(Intent.createChooser(i, "choose files"), 0);
            // Answered with the chosen file in onActivityResult.
            BaseWebViewActivity.this.uploadFile = uploadFile;
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean userGesture, Message message) {
            Log.i("onCreateWindow", webView.getHitTestResult().getExtra() + "\t" + message.obj);
            webView.getHitTestResult().getExtra();

            return super.onCreateWindow(webView, isDialog, userGesture, message);
        }
    };

    protected X5LongPressListener customLongPressListener = new X5LongPressListener(this) {
        @Override
        public boolean doImageSrcLongPressEvent() {
            return false;
        }

        @Override
        public boolean doImageLongPressEvent() {
            // Passes the hit-test extra of the pressed element to DownloadService as the URL,
            // saved under the public Downloads directory.
            String url = webView.getHitTestResult().getExtra();
            DownloadService.downTask(getBaseContext(), url, Environment.DIRECTORY_DOWNLOADS);
            return true;
        }

        @Override
        public boolean doEdiableAreaLongPressEvent() {
            return true;
        }

        @Override
        public boolean doAnchorLongPressEvent() {
            return true;
        }

        @Override
        public boolean doUnknownAreaPressEvent() {
            return true;
        }
    };


    protected WebViewClient customWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link loads in this same web view; returning true tells it the load is handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page clears the error of the last one.
            is_error = false;
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Every finished page leaves back mode, so Back closes the activity until script sets
            // it again.
            flagBack = false;
            progress.setVisibility(View.GONE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (blockLoadingNetworkImage) {
                webView.getSettings().setBlockNetworkImage(false);
                blockLoadingNetworkImage = false;
            }

            // Adds a touchstart handler that calls closeSwipe with flag and then flips it, so
            // touches alternate 0 and 1: the first enters back mode, the next leaves it. It
            // reaches closeSwipe through a script object named android.
            view.loadUrl("javascript:var flag=0;document.addEventListener('touchstart', function(ev) { android.closeSwipe(flag);if(flag==0){flag=1;}else{flag=0} } );");

            addJavaScriptListener();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Until another page starts, a refresh loads pathUrl instead of reloading.
            is_error = true;
        }

    };
}
