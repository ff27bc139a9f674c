/*
 * Robolectric tests for the web-page screens: the search page opened from home and the
 * ModelActivity detail page with its title, share popup, script bridge, long-press download, file
 * chooser, refresh and back behaviour. detail builds ModelActivity from url, title and share
 * extras. page unwraps its smtt WebView to the Android WebView that Robolectric shadows, and tests
 * call the WebViewClient and WebChromeClient on it directly to fake page events. share taps the
 * share word and a platform in the popup, and sharedText unwraps the chooser to get the send
 * intent.
 */
package com.jf.my7y7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.my7y7.application.My7y7Application;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Loaded by every detail page, and passed as the URL of the faked page callbacks.
     */
    private static final String GOODS = "http://app.portal.example:80/goods?id=1";

    @After
    public void tearDown() {
        TestSite.down();
    }

    private static android.webkit.WebView page(Activity activity) {
        // getView gives the Android WebView inside the smtt one; the cast relies on that engine
        // being used in tests.
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getView();
    }

    private static ModelActivity detail(int share) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelActivity.class)
                .putExtra("url", GOODS).putExtra("title", "商品").putExtra("share", share);
        // share 1 shows the share button; 0 hides it.
        return Robolectric.buildActivity(ModelActivity.class, intent).setup().get();
    }

    /** Opens the share popup and taps one of its platforms. */
    private static void share(ModelActivity activity, int platform) {
        TestSite.tapWord(activity, R.id.img_share, "分享");
        // The popup is the latest one the application shadow recorded; tapping a platform must
        // dismiss it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(platform).performClick();
        assertFalse(popup.isShowing());
    }

    private static Intent sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the send intent itself is its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void searchIconOpensSearchPageAndBackClosesIt() throws Exception {
        // IntroActivity checks the version on start; code 1 offers no update, so no dialog covers
        // the header.
        TestSite.serve(1, TestSite.APK_URL);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSite.tapWord(intro, R.id.img_search, "搜索");
        // Built from the intent the search icon started, so its title and URL come from that
        // intent.
        CategoryActivity search = Robolectric.buildActivity(CategoryActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        assertEquals("搜索", ((TextView) search.findViewById(R.id.text_title)).getText().toString());
        assertEquals("http://app.portal.example:80/Index/category", shadowOf(page(search)).getLastLoadedUrl());
        TestSite.tapWord(search, R.id.img_back, "返回");
        assertTrue(search.isFinishing());
    }

    @Test
    public void detailShowsTitleAndPageAndShareButtonOnlyWhenShared() {
        ModelActivity shared = detail(1);
        assertEquals("商品", ((TextView) shared.findViewById(R.id.text_title)).getText().toString());
        assertEquals(GOODS, shadowOf(page(shared)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shared.findViewById(R.id.img_share).getVisibility());
        ModelActivity unshared = detail(0);
        assertEquals(View.INVISIBLE, unshared.findViewById(R.id.img_share).getVisibility());
        // Both the icon and its word are hidden; INVISIBLE keeps their space in the header.
        assertEquals(View.INVISIBLE, unshared.findViewById(R.id.text_share).getVisibility());
    }

    @Test
    public void longPressOnImageQueuesItsDownload() {
        ModelActivity activity = detail(0);
        TestSite.longPressImageQueuesItsDownload(activity, page(activity));
    }

    @Test
    public void qqSharesThePageScriptsContent() throws Exception {
        ModelActivity activity = detail(1);
        // The activity registers itself with the page under the name "android", so the interface
        // object is the activity.
        ModelActivity script = (ModelActivity) shadowOf(page(activity)).getJavascriptInterface("android");
        // Arguments arrive URL-encoded as page script sends them; the third is empty, and the
        // asserts below show the decoded subject and text.
        TestSite.onScriptThread(() -> script.qilishare("%E6%A0%87%E9%A2%98", "http%3A%2F%2Fa.example%2Fb", "", "%E5%86%85%E5%AE%B9"));
        share(activity, R.id.qq);
        Intent send = sharedText(activity);
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the content, a space, then the link.
        assertEquals("内容 http://a.example/b", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutPageContentUsesTheDefaults() {
        ModelActivity activity = detail(1);
        share(activity, R.id.qq_zone);
        Intent send = sharedText(activity);
        // With no content from page script, the subject is the page title and the text a fixed
        // slogan plus download link; qq_zone sets shareType 1.
        assertEquals(page(activity).getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("花漾衣舍——为您打造掌上的精品衣橱。 http://app.shop.example:80/Index/download", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, send.getIntExtra("shareType", 0));
    }

    @Test
    public void weixinSavesTheShareImageFirst() throws Exception {
        ModelActivity activity = detail(1);
        share(activity, R.id.weixin);
        // Weixin saves the share image before starting the chooser, so the test waits for the
        // started activity.
        TestSite.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The saved image under the application path must be non-empty.
        File image = new File(((My7y7Application) activity.getApplication()).getApplicationPath(), "share.jpg");
        assertTrue(image.length() > 0);
        assertTrue(sharedText(activity).getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.shop.example:80/Index/download"));
    }

    @Test
    public void weiboWithoutNetworkAsksToRetry() {
        ModelActivity activity = detail(1);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the weibo share show a retry toast and start nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        share(activity, R.id.sina_weibo);
        assertEquals("无网络连接，请重试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageScriptBackReloadModeAndToolbars() throws Exception {
        ModelActivity activity = detail(0);
        View swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // After closeSwipe(0) swipe is disabled and, before any page has finished, back reloads
        // the page instead of finishing.
        activity.closeSwipe(0);
        ShadowLooper.idleMainLooper();
        assertFalse(swipe.isEnabled());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(page(activity)).getReloadInvocations());

        // Once a page has finished, back finishes the activity.
        shadowOf(page(activity)).getWebViewClient().onPageFinished(page(activity), GOODS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        ModelActivity other = detail(0);
        other.closeSwipe(0);
        // closeSwipe(1) turns swipe back on, and back then finishes at once even though no page
        // finished.
        other.closeSwipe(1);
        ShadowLooper.idleMainLooper();
        assertTrue(other.findViewById(R.id.swipeRefreshLayout).isEnabled());
        other.onBackPressed();
        assertTrue(other.isFinishing());

        // Called from a thread of its own as script does; onScriptThread then runs the looper so
        // the posted view changes apply. 0 hides the header and disables swipe; 1 shows the
        // header.
        TestSite.onScriptThread(() -> other.toolbars(0));
        assertEquals(View.GONE, other.findViewById(R.id.layout_header).getVisibility());
        assertFalse(other.findViewById(R.id.swipeRefreshLayout).isEnabled());
        TestSite.onScriptThread(() -> other.toolbars(1));
        assertEquals(View.VISIBLE, other.findViewById(R.id.layout_header).getVisibility());
    }

    @Test
    public void fileInputGetsTheChosenFile() {
        ModelActivity activity = detail(0);
        Uri[] chosen = {null};
        // openFileChooser is not part of the platform WebChromeClient API, so it is called by
        // reflection with the callback, the accept type and an empty capture string.
        ReflectionHelpers.callInstanceMethod(shadowOf(page(activity)).getWebChromeClient(), "openFileChooser",
                ClassParameter.from(ValueCallback.class, (ValueCallback<Uri>) uri -> chosen[0] = uri),
                ClassParameter.from(String.class, "image/*"), ClassParameter.from(String.class, ""));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // Delivering RESULT_OK with a data Uri to the chooser request must hand that Uri to the
        // page's callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);
    }

    @Test
    public void progressEndsTheRefreshAndAFailedPageIsLoadedAfreshUntilAnotherStarts() {
        ModelActivity activity = detail(0);
        android.support.v4.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        android.webkit.WebView page = page(activity);
        swipe.setRefreshing(true);
        // Progress 100 shows as 1000 on the bar (100 × 10) and stops the refresh spinner.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(1000, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
        assertFalse(swipe.isRefreshing());

        activity.onRefresh();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // After an error on GOODS and that page finishing, refresh loads GOODS afresh: reloads
        // stay at 1 and the last loaded URL is GOODS.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "error", GOODS);
        shadowOf(page).getWebViewClient().onPageFinished(page, GOODS);
        activity.onRefresh();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(GOODS, shadowOf(page).getLastLoadedUrl());

        String next = "http://app.portal.example:80/goods?id=2";
        // A new page starting clears the failed state, so refresh reloads again and the count
        // reaches 2.
        shadowOf(page).getWebViewClient().onPageStarted(page, next, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, next);
        activity.onRefresh();
        assertEquals(2, shadowOf(page).getReloadInvocations());
    }
}
