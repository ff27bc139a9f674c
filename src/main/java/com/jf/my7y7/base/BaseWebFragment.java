/*
 * Hosts an X5 web page inside a pull-to-refresh layout and exposes this fragment to page script as
 * a bridge named "android". A subclass gets the refresh layout and loading view from onCreateView,
 * passes its own web view to initWebView, then calls onLoad to open the URL from the first
 * argument. Each touch on the web view goes through a gesture detector, which decides once per
 * gesture whether the refresh layout may react; it uses the scroll offset kept in location. Page
 * script can open a new screen, set share data and block or restore refreshing; the share and
 * refresh calls reach the views through mHandler on the main thread.
 */
package com.jf.my7y7.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jf.my7y7.ModelActivity;
import com.jf.my7y7.R;
import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.entities.Location;
import com.jf.my7y7.swipe.OnPullListener;
import com.jf.my7y7.swipe.SwipeRefreshLayout;
import com.jf.my7y7.utils.JavascriptInterface;
import com.jf.my7y7.utils.ShareUtils;
import com.jf.tools.DownloadService;
import com.jf.tools.listeners.X5LongPressListener;
import com.jf.tools.view.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BaseWebFragment extends Fragment implements OnPullListener,JavascriptInterface {

    /**
     * Last scroll offsets reported by the web view; setSwipe reads t to tell whether the page is
     * scrolled to its top.
     */
    private Location location = new Location();
    /**
     * Argument key whose value becomes mParam1, the URL that onLoad opens.
     */
    protected static final  String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";

    protected  String mParam1;
    protected String mParam2;

    protected X5WebView webView;

    protected HashMap<String, String> shareContent;

    protected String pathUrl;
    protected boolean is_error = false;
    protected View loading;
    protected FrameLayout layout_header;
    protected FrameLayout layout_body;

    public BaseWebFragment() {
        // Required empty public constructor
    }


    /**
     * Long-press hooks: each shows a snackbar, and the image case also downloads the pressed
     * image. The returned flag tells the listener whether the press was handled.
     */
    protected X5LongPressListener customLongPressListener = new X5LongPressListener(getActivity()) {

        @Override
        public boolean doImageSrcLongPressEvent() {
            Snackbar.make(webView,"长按图片SRC",Snackbar.LENGTH_LONG).show();
            return false;
        }

        @Override
        public boolean doImageLongPressEvent() {
            Snackbar.make(webView,"长按图片",Snackbar.LENGTH_LONG).show();

            // For an image hit, the hit-test extra holds the image's source URL.
            String url = webView.getHitTestResult().getExtra();
            DownloadService.downTask(getActivity(),url,"");




            return true;
        }

        @Override
        public boolean doEdiableAreaLongPressEvent() {
            Snackbar.make(webView,"长按编辑框",Snackbar.LENGTH_LONG).show();
            return true;
        }

        @Override
        public boolean doAnchorLongPressEvent() {
            Snackbar.make(webView,"长按超链接",Snackbar.LENGTH_LONG).show();
            return true;
        }

        @Override
        public boolean doUnknownAreaPressEvent() {
            Snackbar.make(webView,"空白区域",Snackbar.LENGTH_LONG).show();
            return true;
        }
    };


    protected WebChromeClient webChromeClient = new WebChromeClient();
    /**
     * Keeps every navigation inside this web view, drives the loading view and swaps in a local
     * page on errors.
     */
    protected WebViewClient customWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the URL here and returning true keeps the link in this view instead of
            // handing it to another app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // During a pull refresh the layout's own header shows progress, so the separate
            // loading view stays hidden.
            if (!swipeRefreshLayout.isRefreshing()){
                loading.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished page lifts any block that refresh(0) put on swipe handling, so onScroll
            // calls setSwipe again.
            flagBack = false;
            loading.setVisibility(View.GONE);
            if (swipeRefreshLayout.isRefreshing()){
                    // The refreshing state is cleared through post, so it changes on a later pass
                    // of the layout's message queue rather than inside this callback.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
                    String dateTime =  formatter.format(curDate);
                    swipeRefreshLayout.setRefreshSubText("上次更新时间 " + dateTime);
            // Hook for subclasses, run after each finished page, including the local error page.
            addJavaScriptListener();
        }


        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            is_error = true;
            // The asset page replaces the failing one in the same view, and is_error records that
            // this happened.
            webView.loadUrl("file:///android_asset/nonet.html");
        }
    };

    /**
     * Empty by default; subclasses override it to act once a page has loaded.
     */
    protected void addJavaScriptListener(){


    }


    /**
     * Must run before onLoad, because onLoad and the page and touch callbacks all use the webView
     * field set here.
     */
    protected void initWebView(X5WebView web) {
        ((My7y7Application) getActivity().getApplication()).webViews.add(web);
        // Registers the view in the application's list, and onDestroy takes it out again.
        webView = web;
        web.getSettings().setBlockNetworkImage(false);
        web.setSaveEnabled(false);

        // Page script reaches the methods marked JavascriptInterface through window.android.
        web.addJavascriptInterface(this, "android");
        //滚动监听
        web.setOnScrollChangedCallback(new X5WebView.OnScrollChangedCallback(){
            public void onScrollCallback(int l,int t,int oldl, int oldt) {
                location.l = l;
                location.t = t;
                location.oldl = oldl;
                location.oldt = oldt;
            }
        });

        //设置 Touch 监听
        web.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is fed first so it sees every event, down events included.
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // Ends the gesture, so setSwipe judges the next gesture afresh.
                        isSwiped = false;
                }
                // Returning false leaves the event to the web view itself, so scrolling and taps
                // still work.
                return false;
                //返回false后 执行低层View的OnTouchEvent() 不会消费掉 拦截掉 ....
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending runnables and messages are dropped first, so no queued share or refresh work
        // reaches views that are being torn down.
        mHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            try {
                ((My7y7Application) getActivity().getApplication()).webViews.remove(webView);
                webView.getSettings().setBuiltInZoomControls(false);
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                // Blanking the content after stopLoading and before destroy clears the page the
                // view still holds.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.destroy();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }


    /*
 * 下面为Webview下拉刷新的逻辑处理
 */
    @Override
    public void onPulling(View headview) {
        // Hides the loading view once the user starts pulling, leaving the refresh header to show
        // progress.
        loading.setVisibility(View.GONE);
        Log.i("pull", "onPulling");
    }

    @Override
    public void onCanRefreshing(View headview) {
        Log.i("pull", "onCanRefreshing");
    }

    @Override
    public void onRefreshing(View headview) {
        Log.i("pull", "onRefreshing");
    }

    /**
     * Requires onCreate and initWebView to have run; a null mParam1 is passed on as it is.
     */
    public void onLoad(){
        pathUrl = mParam1;
        webView.loadUrl(pathUrl);
    }

    //下拉刷新装饰器
    protected SwipeRefreshLayout swipeRefreshLayout;
    //线程间 Handler 通信类
    public Handler mHandler;
    //背压进行时 FLagBack
    private boolean flagBack = false;
    //是否被滑动
    private boolean isSwiped = false;
    //手势检测 Detector
    protected GestureDetector mGestureDetector;
    //手势检测 Listener View被滑动的处理逻辑
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        // Each gesture starts with refreshing disabled; only setSwipe, or a handler message with
        // code 1, turns it back on.
        @Override
        public boolean onDown(MotionEvent e) {
            swipeRefreshLayout.setEnabled(false);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            //手指 摁下一段时间 还没有移动,或者抬起
            Log.i("tag", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }


        /**
         *
         *  View 滚动时触发事件
         *
         * @param e1 The first down motion event that started the scrolling.
         * @param e2 The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since the last
         *              call to onScroll. This is NOT the distance between {@code e1}
         *              and {@code e2}.
         * @param distanceY The distance along the Y axis that has been scrolled since the last
         *              call to onScroll. This is NOT the distance between {@code e1}
         *              and {@code e2}.
         * @return 始终消费该事件
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // flagBack is set by handler message 0 and cleared by message 1 or a finished page.
            // While it is set, setSwipe is skipped and the refresh layout keeps the state the
            // handler left.
            if (!flagBack) {
                setSwipe(e1, e2, distanceX, distanceY);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //mGestureDetector 用手摁住 一段时间
        }



        /**
         * @param e1 The first down motion event that started the fling.
         * @param e2 The move motion event that triggered the current onFling.
         * @param velocityX The velocity of this fling measured in pixels per second
         *              along the x axis.
         * @param velocityY The velocity of this fling measured in pixels per second
         *              along the y axis.
         * @return 消费当前事件
         *
         * */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return true;
        } };

    /**
     * 变相动态位置的 背压处理
     * @param e1 手指Down位置
     * @param e2
     * @param velocityX
     * @param velocityY
     */
    private void setSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Direction is judged from the whole movement since the down event, not from the per-call
        // distances passed in. Example: down at (10,100) and move at (15,130) give x 5 and y 30,
        // so the vertical branch runs; y is over 1 and positive, and if location.t is 0 the layout
        // is enabled and the pull refreshes.
        if (!isSwiped) {
            float x = e2.getX() - e1.getX();//向右滑为正值，向左滑动为负值的意思
            float y = e2.getY() - e1.getY();//向下滑为正值，向上滑动为负值的意思
            float x_limit = 1.0f;
            float y_limit = 1.0f;

            float x_abs = Math.abs(x);
            float y_abs = Math.abs(y);
            // A sideways drag, such as x 20 against y 3, lands here and keeps refreshing off so
            // the page can pan.
            if (x_abs >= y_abs) {//水平方向的滑动距离大与竖直方向 画面左右移动
                //当水平滑动距离大于界限x_limit禁用父组件拦截的touch事件，
                //解决WebView控件水平滑动的是后仍然中断touch导致页面不能拖到预期位置的问题

                if (x > x_limit || x < -x_limit) {
                    swipeRefreshLayout.setEnabled(false);   //画面可以左右拉的情况下 刷新不起作用..
                }
            } else {
                if ((y > y_limit || y < -y_limit)) {
                    //当竖直滑动距离大于界限y_limit时，通过判断当前WebView控件的滚动位置是否在最顶端，
                    //若在，则禁用父组件拦截的touch事件，手动touch事件，使WebView有回弹效果；
                    //若不在，则不使用手动touch事件，允许父组件拦截touch事件，swipeRefresh显示正常刷新动画效果。
                    if(y>0 && location.t<=0){
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
            }

            // This is set whichever branch ran, even after a drag of 1 pixel or less, so later
            // scroll steps in the same gesture never change the decision.
            isSwiped = true;
        }
    }




    /*
     * 线程通信 Handler 可定义全局
     */
    static class LocalHandler extends Handler
    {
        /**
         * Held weakly, so a queued message does not keep the fragment reachable.
         */
        private final WeakReference<BaseWebFragment> mFragment;
        public LocalHandler(BaseWebFragment fragment)
        {
            mFragment = new WeakReference<BaseWebFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Code 0 disables refreshing and blocks setSwipe; code 1 enables refreshing and
                // lifts the block; any other code is ignored.
                case 0:
                    mFragment.get().swipeRefreshLayout.setEnabled(false);
                    mFragment.get().flagBack = true;

                    break;
                case 1:
                    mFragment.get().swipeRefreshLayout.setEnabled(true);
                    mFragment.get().flagBack = false;
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Made in onCreate on the main thread, so posted work and messages run on that thread,
        // where the views are touched.
        mHandler = new LocalHandler(this);
        // The detector needs a context, so it is built here, after the fragment is attached.
        mGestureDetector = new GestureDetector(getContext(), onGestureListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_webview_flush, container, false);
        // The web view is not looked up here; subclasses pass their own to initWebView.
        loading = view.findViewById(R.id.loading);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }


    /**
     * Page script passes URL-encoded values; the filled map replaces shareContent on the main
     * thread, where the page title can be read.
     */
    @Override
    @android.webkit.JavascriptInterface
    public void qilishare(final String title, final String url, final String imageUrl, final String content) {
        // Page script calls this on its own thread; the web view is read on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                shareContent = fillShareContent(shareContent, webView.getTitle(), getActivity().getApplication(), title, url, imageUrl, content);
            }
        });
    }

    /**
     * Fills the share content as page script gives it (URL-encoded), with defaults for what is empty.
     */
    static HashMap<String, String> fillShareContent(HashMap<String, String> shareContent, String pageTitle, Context context,
                                                    String title, String url, String imageUrl, String content) {
        // Reuses the caller's map and overwrites its four keys, or makes a new map when none is
        // given.
        if (shareContent == null) {
            shareContent = new HashMap<>();
        }
        // Each value follows the same rule: null or empty takes a default, and anything else is
        // decoded as UTF-8, so "a%20b+c" becomes "a b c". If decoding threw, the raw value would
        // be kept.
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the page title, then to the fixed name below.
            title = pageTitle;
            if (TextUtils.isEmpty(title)) {
                title = "花漾衣舍";
            }
        } else {
            try {
                title = URLDecoder.decode(title, "utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(content)) {
            content = "花漾衣舍——为您打造掌上的精品衣橱。";
        } else {
            try {
                content = URLDecoder.decode(content, "utf-8");
            }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = "http://app.shop.example:80/Index/download";

        } else {
            try {
                url = URLDecoder.decode(url, "utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // The default image is the icon URI that ShareUtils gives for this context.
            imageUrl = ShareUtils.getIconUri(context);
        } else {
            try {
                imageUrl = URLDecoder.decode(imageUrl, "utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        shareContent.put("title", title);
        shareContent.put("content", content);
        shareContent.put("url", url);
        shareContent.put("imageUrl", imageUrl);
        // When a map was passed in, the same map is returned.
        return shareContent;
    }


    @Override
    public void shareWeixin(String title, String content, String url, String imageUrl) {

    }

    @Override
    public void shareWeixinCircle(String title, String content, String url, String imageUrl) {

    }

    @Override
    public void shareQQ(String title, String content, String url, String imageUrl) {

    }

    @Override
    public void shareQzone(String title, String content, String url, String imageUrl) {

    }

    @Override
    public void shareSinaWeibo(String title, String content, String url, String imageUrl) {

    }


    @Override
    @android.webkit.JavascriptInterface
    public void newopen(String url, String title,int share) {
        try {
            // Both values arrive URL-encoded, and if decoding throws, no activity is started.
            title = URLDecoder.decode(title, "utf-8");
            url = URLDecoder.decode(url, "utf-8");

            Intent intent = new Intent(getContext(),ModelActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("share", share);
            startActivity(intent);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }


    @Override
    @android.webkit.JavascriptInterface
     public void refresh(int status) {
        // The status becomes the message code, which LocalHandler handles on the main thread.
        mHandler.sendEmptyMessage(status);
    }
}
