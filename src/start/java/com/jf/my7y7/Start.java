/*
 * Launches the app the way its host does under Robolectric, after Site.start with the
 * stubs/site/www folder, and prints what a user would first see. It prints the activity and
 * application class names, every leaf view with an id in the header frame, and the last URL loaded
 * into each X5 page. It then waits for an alert dialog and prints its title and message. Site.stop
 * sits in finally, so it runs even when launching throws.
 */
package com.jf.my7y7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import site.Site;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does, not a test: Robolectric launches the manifest's launcher
 * activity while the site stand-in answers, and this prints what the screen shows.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Site.start(new File("stubs/site/www"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher intent names the activity class; asSubclass throws at once if that
            // class is not an Activity.
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through its lifecycle up to visible, so its fragments and
            // their first page loads exist before printing.
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
            System.out.println("== " + type.getSimpleName() + " (" + context.getApplicationContext().getClass().getSimpleName() + ")");
            System.out.println("header:");
            print(activity.findViewById(R.id.layout_header));
            System.out.println("web pages:");
            printPages(activity.getWindow().getDecorView());
            // Polls at most 100 times, 50 ms apart, about five seconds in all, running queued
            // main-looper work each time so a dialog posted after a background reply can appear.
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            } else {
                System.out.println("dialog: none");
            }
        } finally {
            Site.stop();
        }
    }

    private static void print(View view) {
        // Prints leaves only: views with an id and no children; an empty ViewGroup with an id also
        // counts as a leaf.
        if (view.getId() != View.NO_ID && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            String name = view.getResources().getResourceEntryName(view.getId());
            // Text views show their text and other views their content description, which prints
            // as [null] when unset.
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : " [" + view.getContentDescription() + "]";
            // Checkable views such as radio buttons also show whether they are checked.
            String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " checked" : " unchecked") : "";
            System.out.println("  " + view.getClass().getSimpleName() + " " + name + text + checked);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printPages(View view) {
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            // The X5 view wraps a system WebView, whose Robolectric shadow records the last URL
            // loaded.
            android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) view).getView();
            String url = shadowOf(page).getLastLoadedUrl();
            // null means nothing was loaded into this page during start-up.
            System.out.println("  " + (url == null ? "(a page that loads when its tab is chosen)" : url));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
