/*
 * Each test starts IntroActivity against a TestSite that reports a chosen site version. The tests
 * then check the first page load, the update dialog, tab switching, recreation, pull-to-refresh,
 * error recovery, the script bridge named android, image long-press and the back toast. Touches
 * are fed as synthetic MotionEvents through the real view tree. Each X5 view is unwrapped to its
 * system WebView, so Robolectric shadows can report loaded URLs and reload counts.
 */
package com.jf.my7y7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.base.BaseWebFragment;
import com.jf.my7y7.fragment.WebFragment;
import com.jf.tools.SwipeRefreshWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so one test's site does not carry into the
        // next.
        TestSite.down();
    }

    private static android.webkit.WebView page(WebFragment fragment) {
        // Unwraps the X5 view to its system WebView, whose shadow records loads, reloads, clients
        // and script interfaces.
        return (android.webkit.WebView) ((WebView) fragment.getView().findViewById(R.id.webview)).getView();
    }

    private static IntroActivity start(int siteVersion) throws Exception {
        // newVersion is static and outlives a test, so its code is reset to 0; a stale value could
        // otherwise satisfy the wait below.
        TestSite.serve(siteVersion, TestSite.APK_URL);
        My7y7Application.newVersion.setVersionCode(0);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Blocks until the version check has stored the site's version, for example 2 for
        // start(2); the idle then runs queued main-thread work before any assertion.
        TestSite.await(() -> My7y7Application.newVersion.getVersionCode() == siteVersion);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void startShowsHeaderAndIndexAndOffersNewerVersion() throws Exception {
        IntroActivity activity = start(2);
        assertTrue(activity.rb_lat.isChecked());
        assertEquals("http://app.portal.example:80/index.php", shadowOf(page(activity.first)).getLastLoadedUrl());
        // The second tab's page has loaded nothing before that tab is chosen.
        assertNull(shadowOf(page(activity.second)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With site version 2 the dialog from showDialogNewVersion appears: "V" plus the version
        // name as title, the update notes as message.
        assertEquals("发现新版本 V2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void sameVersionOnSiteOpensNoDialog() throws Exception {
        start(1);
        assertFalse(My7y7Application.isUpdateVersion);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tabsShowTheirPageAndHideTheOther() throws Exception {
        IntroActivity activity = start(1);
        // Each click is followed by an idle so the fragment change commits before the hidden
        // states are read.
        activity.rb_rec.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.first.isHidden());
        assertFalse(activity.second.isHidden());
        // Choosing the tab is what loads the second page.
        assertEquals("http://app.portal.example:80/Index/gallery", shadowOf(page(activity.second)).getLastLoadedUrl());
        activity.rb_lat.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.first.isHidden());
        assertTrue(activity.second.isHidden());
    }

    @Test
    public void recreatedHomeKeepsOneFragmentPerTab() throws Exception {
        TestSite.serve(1, TestSite.APK_URL);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        controller.get().rb_rec.performClick();
        ShadowLooper.idleMainLooper();
        // recreate rebuilds the activity from its saved state; exactly two fragments afterwards
        // shows the restored ones were reused, not added again, and the chosen second tab stays
        // shown.
        IntroActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.first.isHidden());
        assertFalse(activity.second.isHidden());
    }

    /** Gives the page its size and makes it take the touches it is given, as a web engine does. */
    private static void takeTouches(WebView webView) {
        // The inner page view gets the X5 view's size, so touches at x 100 fall inside it.
        webView.getView().setRight(webView.getWidth());
        webView.getView().setBottom(webView.getHeight());
        // Routes the X5 view's touch and scroll calls: onTouchEvent returns true so the page
        // consumes its touches, and the others fall through to the X5 view's super_ methods.
        webView.setWebViewCallbackClient(new WebViewCallbackClient() {
            public boolean onTouchEvent(MotionEvent ev, View view) {
                return true;
            }

            public boolean dispatchTouchEvent(MotionEvent ev, View view) {
                return webView.super_dispatchTouchEvent(ev);
            }

            public boolean onInterceptTouchEvent(MotionEvent ev, View view) {
                return webView.super_onInterceptTouchEvent(ev);
            }

            public boolean overScrollBy(int a, int b, int c, int d, int e, int f, int g, int h, boolean i, View view) {
                return webView.super_overScrollBy(a, b, c, d, e, f, g, h, i);
            }

            public void computeScroll(View view) {
                webView.super_computeScroll();
            }

            public void onOverScrolled(int a, int b, boolean c, boolean d, View view) {
                webView.super_onOverScrolled(a, b, c, d);
            }

            public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
                webView.super_onScrollChanged(l, t, oldl, oldt);
            }

            // Left empty because these tests draw nothing.
            public void invalidate() {
            }
        });
    }

    private static void pull(View layout, float... ys) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is DOWN, the last UP, the ones between MOVE, 10 ms apart at x 100;
            // pull(layout, 100, 130, 200, 300, 300) drags 200 pixels down and releases.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, 100, ys[i], 0));
        }
    }

    @Test
    public void pullAtTopReloadsAndPageEndClosesIt() throws Exception {
        IntroActivity activity = start(1);
        com.jf.my7y7.swipe.SwipeRefreshLayout layout = activity.first.getView().findViewById(R.id.swipeRefreshLayout);
        takeTouches(activity.first.getView().findViewById(R.id.webview));
        // A 50-pixel drag lowers the header only 25 pixels, short of its height, so the release
        // returns to idle with no reload.
        pull(layout, 100, 130, 140, 150, 150);
        assertFalse(layout.isRefreshing());
        assertEquals(0, shadowOf(page(activity.first)).getReloadInvocations());
        // A 200-pixel drag lowers the header 100 pixels, enough to refresh, and
        // WebFragment.onRefreshing reloads the page once.
        pull(layout, 100, 130, 200, 300, 300);
        assertTrue(layout.isRefreshing());
        assertEquals(1, shadowOf(page(activity.first)).getReloadInvocations());

        // A finished page load ends the refresh and writes the last update time into the header's
        // sub text.
        shadowOf(page(activity.first)).getWebViewClient().onPageFinished(page(activity.first), "http://app.portal.example:80/index.php");
        ShadowLooper.idleMainLooper();
        assertFalse(layout.isRefreshing());
        // Child 0 of the layout is the header; its child 1 is the sub text view set by
        // setRefreshSubText.
        TextView subText = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
        assertTrue(subText.getText().toString().startsWith("上次更新时间 "));
    }

    @Test
    public void pullWhenScrolledDownDoesNotRefresh() throws Exception {
        IntroActivity activity = start(1);
        com.jf.my7y7.swipe.SwipeRefreshLayout layout = activity.first.getView().findViewById(R.id.swipeRefreshLayout);
        // With the page scrolled 500 pixels down, the same pull must not refresh or reload.
        page(activity.first).scrollTo(0, 500);
        takeTouches(activity.first.getView().findViewById(R.id.webview));
        pull(layout, 100, 130, 200, 300, 300);
        assertFalse(layout.isRefreshing());
        assertEquals(0, shadowOf(page(activity.first)).getReloadInvocations());
    }

    @Test
    public void pullOverContentThatTakesTouchesRefreshesTheWebViewLayout() {
        // A bare Activity: SwipeRefreshWebView is tested alone, over a child that takes touches
        // because it is clickable.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshWebView layout = new SwipeRefreshWebView(activity);
        View content = new View(activity);
        content.setClickable(true);
        layout.addView(content);
        // Measure and layout at 400 by 800 give the child its bounds, so the down at (100, 100)
        // reaches it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 800);
        pull(layout, 100, 130, 200, 300, 300);
        assertTrue(layout.isRefreshing());
    }

    @Test
    public void loadErrorShowsNonetAndPullLoadsThePageAgainThenReloads() throws Exception {
        IntroActivity activity = start(1);
        android.webkit.WebView page = page(activity.first);
        // A load error on the index URL swaps in the bundled nonet page.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "error", "http://app.portal.example:80/index.php");
        assertEquals("file:///android_asset/nonet.html", shadowOf(page).getLastLoadedUrl());
        takeTouches(activity.first.getView().findViewById(R.id.webview));
        pull(activity.first.getView().findViewById(R.id.swipeRefreshLayout), 100, 130, 200, 300, 300);
        // With is_error set, the pull loads pathUrl again instead of reloading the error page.
        assertEquals("http://app.portal.example:80/index.php", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageFinished(page, "http://app.portal.example:80/index.php");
        ShadowLooper.idleMainLooper();
        pull(activity.first.getView().findViewById(R.id.swipeRefreshLayout), 100, 130, 200, 300, 300);
        // The second pull, after a finished load, reloads; a total of one reload shows that the
        // first pull after the error did not.
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void pageScriptOpensDetailAndSwitchesPulling() throws Exception {
        IntroActivity activity = start(1);
        BaseWebFragment script = (BaseWebFragment) shadowOf(page(activity.first)).getJavascriptInterface("android");
        // Both strings arrive URL-encoded; the extras of the started ModelActivity show them
        // decoded, along with the share flag 1.
        script.newopen("http%3A%2F%2Fapp.portal.example%3A80%2Fgoods%3Fid%3D1", "%E5%95%86%E5%93%81", 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.portal.example:80/goods?id=1", intent.getStringExtra("url"));
        assertEquals("商品", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("share", 0));

        View layout = activity.first.getView().findViewById(R.id.swipeRefreshLayout);
        // refresh(0) disables the pull layout and refresh(1) enables it again; each call is
        // followed by an idle so queued main-thread work runs first.
        script.refresh(0);
        ShadowLooper.idleMainLooper();
        assertFalse(layout.isEnabled());
        script.refresh(1);
        ShadowLooper.idleMainLooper();
        assertTrue(layout.isEnabled());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pageScriptShareFillsDefaultsAndDecodes() throws Exception {
        IntroActivity activity = start(1);
        BaseWebFragment script = (BaseWebFragment) shadowOf(page(activity.first)).getJavascriptInterface("android");
        // onScriptThread calls qilishare off the main thread, as page script does; empty arguments
        // take defaults: the page title, a fixed text, a download URL and a local image file.
        TestSite.onScriptThread(() -> script.qilishare("", "", "", ""));
        // Read by reflection; the checks after the second call read this same map, so they pass
        // only if qilishare updates it in place.
        HashMap<String, String> share = (HashMap<String, String>) ReflectionHelpers.getField(script, "shareContent");
        assertEquals(page(activity.first).getTitle(), share.get("title"));
        assertEquals("花漾衣舍——为您打造掌上的精品衣橱。", share.get("content"));
        assertEquals("http://app.shop.example:80/Index/download", share.get("url"));
        assertTrue(new File(share.get("imageUrl")).isFile());

        // Non-empty arguments are URL-decoded, so %E6%A0%87%E9%A2%98 becomes 标题.
        TestSite.onScriptThread(() -> script.qilishare("%E6%A0%87%E9%A2%98", "http%3A%2F%2Fa.example%2Fb", "http%3A%2F%2Fa.example%2Fc.jpg", "%E5%86%85%E5%AE%B9"));
        assertEquals("标题", share.get("title"));
        assertEquals("http://a.example/b", share.get("url"));
        assertEquals("http://a.example/c.jpg", share.get("imageUrl"));
        assertEquals("内容", share.get("content"));
    }

    @Test
    public void longPressOnImageQueuesItsDownload() throws Exception {
        IntroActivity activity = start(1);
        TestSite.longPressImageQueuesItsDownload(activity, page(activity.first));
    }

    @Test
    public void firstBackAsksForASecond() throws Exception {
        IntroActivity activity = start(1);
        // A first back press only shows the toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
