/*
 * Robolectric tests drive the settings screen, the feedback screen and the version check through
 * their views, with TestSite serving whatever API reply a test needs. The helpers rows, text and
 * row find settings rows by reading labels under the scroll view. checkVersion taps the version
 * row and runs the main looper until the wait dialog closes, so tests can then assert the outcome.
 * setUp clears the static My7y7Application.isUpdateVersion before each test, and tearDown stops
 * the site after each, so no served reply or update flag carries into the next test.
 */
package com.jf.my7y7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.view.row.BaseRowView;
import com.jf.my7y7.view.row.CheckVersionRowView;
import com.jf.my7y7.view.row.NormalRowView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // The flag is static, so a value set by an earlier test in the same run would otherwise
        // still be there.
        My7y7Application.isUpdateVersion = false;
    }

    @After
    public void tearDown() {
        // Called even when a test never served anything, so stopping must cope with no running
        // site.
        TestSite.down();
    }

    private static List<View> rows(SetActivity activity) {
        // A scroll view holds a single child; the rows and group headers are that child's
        // children, read here in display order.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.setContainerScrollView)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            rows.add(container.getChildAt(i));
        }
        return rows;
    }

    /**
     * If the id is not found under view, the cast value is null and getText throws, failing the
     * test at that lookup.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static BaseRowView row(SetActivity activity, String label) {
        for (View row : rows(activity)) {
            // Group headers are not BaseRowView and have no mWidgetRowLabel, so the instanceof
            // check must come before the label is read.
            if (row instanceof BaseRowView && label.equals(text(row, R.id.mWidgetRowLabel))) {
                return (BaseRowView) row;
            }
        }
        // A missing or renamed row fails here with its label named, instead of with a
        // NullPointerException later.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void pageShowsGroupsRowsAndOpensAbout() throws Exception {
        // 3 * 1024 * 1024 / 2 = 1,572,864 bytes, which is 1.5 MiB. The file is written before the
        // activity is built so the cache row's prompt, computed during setup, reads "1.5 M".
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page").toPath(), new byte[3 * 1024 * 1024 / 2]);
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("设置", text(activity.getWindow().getDecorView(), R.id.text_title));
        List<String> shown = new ArrayList<>();
        for (View row : rows(activity)) {
            // Headers show their title in set_item_title_tv and rows in mWidgetRowLabel, so the id
            // is picked by view type.
            shown.add(text(row, row instanceof BaseRowView ? R.id.mWidgetRowLabel : R.id.set_item_title_tv));
        }
        // Two groups, each header followed by its rows, in this exact order.
        assertEquals(Arrays.asList("模块1", "关于示例应用", "意见反馈", "模块2", "清除缓存", "版本更新"), shown);
        assertTrue(row(activity, "清除缓存") instanceof NormalRowView);
        assertEquals("1.5 M", text(row(activity, "清除缓存"), R.id.mWidgetRowPrompt));
        assertTrue(row(activity, "版本更新") instanceof CheckVersionRowView);
        assertEquals("(最新版本)V1.0", text(row(activity, "版本更新"), R.id.mWidgetRowPrompt));

        row(activity, "关于示例应用").performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelActivity.class.getName(), about.getComponent().getClassName());
        // A share extra of 0 is what hides the share button on ModelActivity, as WebPagesTest
        // checks.
        assertEquals("http://app.example:80/Index/about", about.getStringExtra("url"));
        assertEquals(0, about.getIntExtra("share", 1));
        // tapWord sends the touch at the back icon's centre and first checks that its label lies
        // over it.
        TestSite.tapWord(activity, R.id.img_back, "返回");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackCountsAndIsSent() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        row(settings, "意见反馈").performClick();
        // Built from the intent the row started, so the activity sees whatever extras the settings
        // screen passed.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        EditText input = activity.findViewById(R.id.myInputEtContent);
        input.setText("好用");
        // The counter shows typed length over 256: "好用" is 2 characters, giving "2/256".
        assertEquals("2/256", text(activity.getWindow().getDecorView(), R.id.myInputEtPromptTv));
        activity.findViewById(R.id.feedbackSumbitBtn).performClick();
        assertEquals("感谢您建议!", ShadowToast.getTextOfLatestToast());
        // Whatever alert dialog was last shown must be closed once sending is done.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("", input.getText().toString());
        // A new FeedbackAgent reads the stored default conversation; its last reply must be the
        // text just submitted, with STATUS_SENT.
        List<Reply> replies = new FeedbackAgent(activity).getDefaultConversation().getReplyList();
        Reply reply = replies.get(replies.size() - 1);
        assertEquals("好用", reply.content);
        assertEquals(Reply.STATUS_SENT, reply.status);
    }

    @Test
    public void feedbackWarnsAtTheLimitAndRefusesBlankInput() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.myInputEtContent);
        TextView counter = activity.findViewById(R.id.myInputEtPromptTv);
        // Exactly 256 characters, the limit: the counter switches from "n/256" to the max-count
        // string in red.
        char[] full = new char[256];
        Arrays.fill(full, '好');
        input.setText(new String(full));
        assertEquals(activity.getString(R.string.comment_max_count_toast), counter.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), counter.getCurrentTextColor());

        // Spaces alone count as empty input and get the empty-content toast.
        input.setText("   ");
        activity.findViewById(R.id.feedbackSumbitBtn).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheAsksThenClearsTheWebViewsAndTheCacheFolder() throws Exception {
        // IntroActivity checks the version on start, so a reply is needed; code 1 offers no
        // update.
        TestSite.serve(1, TestSite.APK_URL);
        IntroActivity home = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Unwraps the smtt WebView to the Android WebView Robolectric shadows, so clearCache calls
        // on the home page can be seen.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) home.first.getView().findViewById(R.id.webview)).getView();
        TestSite.tapWord(home, R.id.img_set, "设置");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), open.getComponent().getClassName());
        File cached = new File(home.getCacheDir(), "page");
        // Written after home is built but before SetActivity, so the row's size includes this 1
        // MiB file.
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        SetActivity activity = Robolectric.buildActivity(SetActivity.class, open).setup().get();
        BaseRowView clear = row(activity, "清除缓存");
        // Kept so the cancel case can prove the prompt is unchanged.
        String size = text(clear, R.id.mWidgetRowPrompt);

        clear.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the dialog posted before asserting that nothing was cleared.
        ShadowLooper.idleMainLooper();
        assertEquals(size, text(clear, R.id.mWidgetRowPrompt));
        assertFalse(shadowOf(page).wasClearCacheCalled());
        assertTrue(cached.exists());

        clear.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming resets the prompt, clears the cache of the home page's WebView in another
        // activity, and deletes the cache file.
        assertEquals("0 M", text(clear, R.id.mWidgetRowPrompt));
        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertFalse(cached.exists());
    }

    /**
     * Returns the wait dialog so a caller can tell it apart from a dialog shown after it.
     */
    private static Dialog checkVersion() throws Exception {
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        row(activity, "版本更新").performClick();
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        // TestSite.await gives up silently after 400 tries of 50 ms (20 s); the next assert turns
        // that timeout into a failure.
        TestSite.await(() -> !wait.isShowing());
        assertFalse(wait.isShowing());
        return wait;
    }

    @Test
    public void checkVersionSaysLatestOrOffersTheNewOne() throws Exception {
        // Code 1 means the current version is latest, shown as a toast rather than a dialog.
        TestSite.serve(1, TestSite.APK_URL);
        checkVersion();
        assertEquals("当前版本已是最新", ShadowToast.getTextOfLatestToast());

        // Code 2 with name "2.0" makes the check offer the new version, titled with that name.
        TestSite.serve(2, TestSite.APK_URL);
        Dialog wait = checkVersion();
        // The offer is shown after the wait dialog closes, so the looper is run once more before
        // reading it.
        ShadowLooper.idleMainLooper();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer must be a new dialog, not the closed wait dialog.
        assertTrue(offer != wait && offer.isShowing());
        assertEquals("发现新版本 V2.0", shadowOf(offer).getTitle().toString());
    }

    @Test
    public void failedCheckStillClosesTheWaitDialog() throws Exception {
        // A body that is not JSON, then no site at all; checkVersion asserts the wait dialog
        // closes in both failures.
        TestSite.serveApi("<html>not found</html>");
        checkVersion();
        TestSite.down();
        checkVersion();
    }
}
