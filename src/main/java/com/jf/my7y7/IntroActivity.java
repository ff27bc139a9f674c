/*
 * Main screen: two web pages held in WebFragment instances share the body container, and a radio
 * bar in the header switches which one is shown. Setup adds the fragments, inflates the bar and
 * wires the search and settings icons to CategoryActivity and SetActivity. It also starts a
 * version check whose result arrives on StartHandler. Back presses go through a two-press exit
 * that relies on the static isExit flag and a 2000 ms timer.
 */
package com.jf.my7y7;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jf.my7y7.application.My7y7Application;
import com.jf.my7y7.base.BaseFragmentActivity;
import com.jf.my7y7.common.ActivityForResultUtil;
import com.jf.my7y7.fragment.WebFragment;
import com.jf.my7y7.net.MyHttpClient;
import com.jf.my7y7.utils.DialogTool;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends BaseFragmentActivity implements View.OnClickListener {

    WebFragment first;
    WebFragment second;

    protected ImageView img_set;
    protected ImageView img_search;
    protected RadioButton rb_lat;
    protected RadioButton rb_rec;
    protected RadioGroup rg_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent flagged as bringing an existing task to the front ends this new instance at
        // once, and none of the setup below runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            initFragment();
            inflater.inflate(R.layout.layout_custom_selectbar, layout_header);
            initView();
            MyHttpClient.checkVersionUpdate(IntroActivity.this, new StartHandler(this), ActivityForResultUtil.VERSION_TAG);
        }
    }


    private void initFragment() {
        // A page recreated from saved state gets its fragments back, so they are not added again.
        first = (WebFragment) getSupportFragmentManager().findFragmentByTag("first");
        second = (WebFragment) getSupportFragmentManager().findFragmentByTag("second");
        // Both tags must be found; if only one is, two new fragments are created and added.
        if (first != null && second != null) {
            return;
        }
        first = WebFragment.newInstance("http://app.portal.example:80/index.php", "1");
        second = WebFragment.newInstance("http://app.portal.example:80/Index/gallery", "0");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Second is added before first, so first is placed above it in the same container; neither
        // is hidden here.
        fragmentTransaction.add(R.id.layout_body, second, "second");
        fragmentTransaction.add(R.id.layout_body, first, "first");
        fragmentTransaction.commit();
    }

    public void initView() {
        img_set = (ImageView) findViewById(R.id.img_set);
        img_search = (ImageView) findViewById(R.id.img_search);
        rg_select = (RadioGroup) findViewById(R.id.rg_select);
        rb_lat = (RadioButton) findViewById(R.id.rb_lat);
        rb_rec = (RadioButton) findViewById(R.id.rb_rec);
        // Checked before the listener is attached below, so this initial check runs no show or
        // hide transaction.
        rb_lat.setChecked(true);
        img_search.setOnClickListener(this);
        img_set.setOnClickListener(this);
        rg_select.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        switch (checkedId) {
                            case R.id.rb_lat:
                                // The chosen fragment's onLoad is called before the transaction
                                // makes it visible and hides the other.
                                first.onLoad();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.show(first);
                                fragmentTransaction.hide(second);
                                fragmentTransaction.commit();
                                break;
                            case R.id.rb_rec:
                                second.onLoad();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.show(second);
                                transaction.hide(first);
                                transaction.commit();
                                break;
                            default:
                                break;
                        }

                    }
                });
    }


    /**
     * Static, so the flag is shared by every instance and outlives this activity until the process
     * ends.
     */
    private static Boolean isExit = false;


    @Override
    public void onBackPressed() {
        doubleClickExit(getCurrentFocus());
    }

    /**
     * A first press shows the toast, sets isExit and schedules its reset. A second press within
     * 2000 ms finishes the page and ends the process with System.exit(0). Once the timer fires,
     * the next press counts as a first press again.
     */
    private void doubleClickExit(View v) {
        if (!isExit) {
            Toast.makeText(IntroActivity.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            isExit = true;
            final Timer timerExit = new Timer();
            timerExit.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                            // Cancelling the timer from its own task ends the timer thread after
                            // this one run.
                            timerExit.cancel();
                        }
                    }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                Intent intent = new Intent(IntroActivity.this, CategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.img_set:

                intent = new Intent(IntroActivity.this, SetActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a finished activity in
     * memory.
     */
    static class StartHandler extends Handler {
        private WeakReference<IntroActivity> mActivity;

        public StartHandler(IntroActivity activity) {
            mActivity = new WeakReference<IntroActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ActivityForResultUtil.VERSION_TAG:
                    // The new-version dialog appears only when the application's isUpdateVersion
                    // flag is set.
                    if (My7y7Application.isUpdateVersion) {
                        DialogTool.showDialogNewVersion(mActivity.get());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
