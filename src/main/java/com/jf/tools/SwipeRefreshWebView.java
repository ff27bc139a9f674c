/*
 * Pull-to-refresh layout that can hand a gesture back to its X5 web view. Once
 * preventParentTouchEvent names a target, the layout intercepts move events and feeds them to that
 * web view directly; up, cancel or any other action is forwarded too, clears ignoreTouchCancel and
 * drops the target, so one call covers one gesture.
 */
package com.jf.tools;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jf.tools.view.X5WebView;
import com.tencent.smtt.sdk.WebView;

public class SwipeRefreshWebView extends SwipeRefreshLayout {
    private X5WebView mDispatchWebView;

    public SwipeRefreshWebView(Context context) {
        super(context);
    }

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast throws ClassCastException unless the web view is an X5WebView.
     */
    public void preventParentTouchEvent(WebView webView) {
        mDispatchWebView = (X5WebView) webView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a target is set, ACTION_MOVE is intercepted. Intercepting sends the child
        // ACTION_CANCEL, so the target is first told ignoreTouchCancel(true). Any other event gets
        // the normal refresh handling, which intercepts a pull-down drag.
        boolean intercepted = true;
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mDispatchWebView != null) {
            mDispatchWebView.ignoreTouchCancel(true);
        } else {
            intercepted = super.onInterceptTouchEvent(ev);
        }
        return intercepted;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled;
        if (mDispatchWebView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mDispatchWebView.onTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                default:
                    mDispatchWebView.ignoreTouchCancel(false);
                    mDispatchWebView.onTouchEvent(ev);
                    // Dropping the target returns later events to normal refresh handling.
                    mDispatchWebView = null;
                    break;
            }
            // Events are consumed while a target is set, and refresh handling never sees them.
            handled = true;
        } else {
            handled = super.onTouchEvent(ev);
        }
        return handled;
    }
}
