/*
 * Base activity that sets a fixed layout and gives subclasses an inflater plus the header and body
 * frames, ready to fill once super.onCreate has returned.
 */
package com.jf.my7y7.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jf.my7y7.R;

/**
 * A header frame above a body frame that holds the fragments.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    protected LayoutInflater inflater;
    protected FrameLayout layout_header;
    protected FrameLayout layout_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the findViewById calls below, which look up the two frames inside this
        // layout and would return null without it.
        setContentView(R.layout.activity_base_fragment);
        inflater = LayoutInflater.from(this);
        layout_header = (FrameLayout) findViewById(R.id.layout_header);
        layout_body = (FrameLayout) findViewById(R.id.layout_body);
    }
}
