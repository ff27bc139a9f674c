/*
 * Robolectric tests follow an app update from the offer at start-up through UpdateService's
 * download to its notification and the installer intent, and check NotificationActivity opened
 * from that notice. update serves code 2, builds IntroActivity, waits for the offer dialog,
 * presses its positive button, then runs the service from the intent that was started. awaitNotice
 * then polls notification 18 until its ticker text ends with the expected word. The apk field is
 * the path the download is saved to and that NotificationActivity looks for.
 */
package com.jf.my7y7;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.services.UpdateService;
import com.jf.my7y7.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app root plus app_name and ".apk"; tests assert this file is deleted, filled with the
     * served bytes, or missing.
     */
    private final File apk = new File(FileUtils.getAppRoot(), app.getString(R.string.app_name) + ".apk");

    @After
    public void tearDown() {
        TestSite.down();
    }

    /** The site offers code 2 at start; the dialog's update button starts the download. */
    private void update(String apkUrl) throws Exception {
        // Cleared before serving so the start-up check shows the offer.
        My7y7Application.isUpdateVersion = false;
        TestSite.serve(2, apkUrl);
        IntroActivity home = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The offer appears only after the HTTP reply is posted to the main looper, which await
        // keeps running.
        TestSite.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so it is built from the captured
        // intent and given a start command with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
    }

    private String awaitNotice(String end) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSite.await(() -> {
            // Notification 18 is also used for progress, so the wait only ends once its ticker
            // text ends with the result word.
            Notification notice = shadowOf(manager).getNotification(18);
            return notice != null && notice.tickerText != null && notice.tickerText.toString().endsWith(end);
        });
        return shadowOf(manager).getNotification(18).tickerText.toString();
    }

    @Test
    public void updateNotSignedAsTheAppIsDeleted() throws Exception {
        update(TestSite.APK_URL);
        assertEquals("示例应用 下载失败", awaitNotice("下载失败"));
        // With no archive info set for the saved path, the download fails the signature match and
        // the file is removed after the failure notice.
        assertFalse(apk.exists());
    }

    @Test
    public void updateSignedAsTheAppOpensTheInstaller() throws Exception {
        // The same Signature is set on the archive at the apk path and on the installed package,
        // so the two compare equal.
        Signature signature = new Signature("0a1b2c");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Edits the installed package's record in place, as the app will read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};

        update(TestSite.APK_URL);
        // The progress poller may give its 100% notice before the download itself ends.
        TestSite.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("示例应用 下载成功", awaitNotice("下载成功"));
        // The saved file must equal the served apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/www/my7y7.apk")), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is opened with ACTION_VIEW on the file's Uri and the package-archive type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateTheSiteDoesNotHaveGivesTheFailureNotice() throws Exception {
        // A URL the site has no file for must end in the failure notice.
        update("http://app.vendor.example:80/missing.apk");
        assertEquals("示例应用 下载失败", awaitNotice("下载失败"));
    }

    @Test
    public void noticeOpensTheUpdateOrSaysItIsMissing() throws Exception {
        // Deleted first so the activity takes the missing-file path; it stays open until the
        // dialog's positive button is pressed.
        apk.delete();
        NotificationActivity missing = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通知提示", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.download_file_no_exist), shadowOf(dialog).getMessage().toString());
        assertFalse(missing.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(missing.isFinishing());

        // A one-byte file is enough for the activity to start the installer instead of showing the
        // dialog.
        Files.write(apk.toPath(), new byte[]{1});
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
