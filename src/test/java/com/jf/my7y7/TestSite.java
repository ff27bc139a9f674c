package com.jf.my7y7;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.jf.tools.DownloadService;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import site.Site;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The site stand-in for tests: a copy of stubs/site/www whose api.php the test chooses; also the
 * script-bridge, long-press and header-tap steps that more than one test class takes.
 */
class TestSite {

    static final String APK_URL = "http://app.vendor.example:80/my7y7.apk";

    static void serve(int code, String url) throws IOException {
        serveApi("{\"code\":" + code + ",\"name\":\"2.0\",\"info\":\"修复问题\",\"url\":\"" + url + "\"}");
    }

    static void serveApi(String body) throws IOException {
        Path root = Files.createTempDirectory("site");
        Files.copy(Paths.get("stubs/site/www/my7y7.apk"), root.resolve("my7y7.apk"));
        Files.write(root.resolve("api.php"), body.getBytes("UTF-8"));
        Site.start(root.toFile());
    }

    static void down() {
        Site.stop();
    }

    /** Runs the main looper until done: the HTTP client posts its results there. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Calls into the page's script bridge as page script does: on a thread of its own. */
    static void onScriptThread(Runnable call) throws InterruptedException {
        Thread script = new Thread(call);
        script.start();
        script.join();
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses an image on the page and checks that its URL is queued as one download into Downloads, kept in the preferences. */
    static void longPressImageQueuesItsDownload(Activity activity, WebView page) {
        String url = "http://app.portal.example:80/img/a.jpg";
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // WebView.performLongClick asks the web engine; the view's own long-click listener is what the engine calls.
        Object listeners = ReflectionHelpers.callInstanceMethod(View.class, page, "getListenerInfo");
        assertTrue(((View.OnLongClickListener) ReflectionHelpers.getField(listeners, "mOnLongClickListener")).onLongClick(page));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long reference = activity.getSharedPreferences(DownloadService.DOWNLOAD_COMPLETE, Context.MODE_PRIVATE).getLong(DownloadService.DOWNLOAD_REFERENCE, -1);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(reference));
        assertEquals(url, request.getUri().toString());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(downloads, "a.jpg").getPath(), request.getDestination().getPath());
    }

    /** Taps a header button through the window, at its word: the word must be shown over the button and let the tap through. */
    static void tapWord(Activity activity, int button, String word) {
        View icon = activity.findViewById(button);
        ArrayList<View> words = new ArrayList<>();
        ((View) icon.getParent()).findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        assertTrue(words.get(0).isShown());
        int[] iconAt = new int[2], wordAt = new int[2];
        icon.getLocationInWindow(iconAt);
        words.get(0).getLocationInWindow(wordAt);
        assertArrayEquals(iconAt, wordAt);
        float x = iconAt[0] + icon.getWidth() / 2f, y = iconAt[1] + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
