package com.jf.tools.listeners;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * Long-click listener for an X5 web view: dispatches on the hit-test type of the pressed spot.
 */
public abstract class X5LongPressListener implements View.OnLongClickListener {

    protected Context mContext;

    public X5LongPressListener(Context context) {
        mContext = context;
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener sits on the view inside the X5 web view; its hit test is the X5 web view's.
        while (!(v instanceof WebView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (!(v instanceof WebView)) {
            return false;
        }
        switch (((WebView) v).getHitTestResult().getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
                return doImageLongPressEvent();
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                return doImageSrcLongPressEvent();
            case WebView.HitTestResult.ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                return doAnchorLongPressEvent();
            case WebView.HitTestResult.EDIT_TEXT_TYPE:
                return doEdiableAreaLongPressEvent();
            default:
                return doUnknownAreaPressEvent();
        }
    }

    public abstract boolean doImageSrcLongPressEvent();

    public abstract boolean doImageLongPressEvent();

    public abstract boolean doEdiableAreaLongPressEvent();

    public abstract boolean doAnchorLongPressEvent();

    public abstract boolean doUnknownAreaPressEvent();
}
