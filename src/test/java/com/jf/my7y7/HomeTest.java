package com.jf.my7y7;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        TestSite.down();
    }

    @Test
    public void startShowsHeaderAndOffersNewerVersion() throws Exception {
        TestSite.serve(2, TestSite.APK_URL);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.img_set));
        TestSite.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V2.0", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
