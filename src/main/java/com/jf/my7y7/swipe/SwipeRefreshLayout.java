/*
 * The header of two text views sits above the content and is hidden by a negative top margin equal
 * to its height. onInterceptTouchEvent takes a drag from the children once it passes the touch
 * slop. onTouchEvent then lowers the header by half the drag, and setState reports each state
 * change to the OnPullListener. A release at or past the header height keeps the header shown
 * until the owner calls setRefreshing(false).
 */
package com.jf.my7y7.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局：头部随下拉出现，释放时超过头部高度即刷新，直到 setRefreshing(false)。
 * Takes a pull only while enabled.
 */
public class SwipeRefreshLayout extends LinearLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_CAN_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private LinearLayout headView;
    private TextView headStateTv;
    private TextView headSubTv;
    /**
     * 60dp in pixels; it is both the hidden margin and the pull distance needed to refresh.
     */
    private int headHeight;
    private int touchSlop;
    private float downY;
    private int state = STATE_IDLE;
    private OnPullListener onPullListener;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headView = new LinearLayout(context);
        headView.setOrientation(VERTICAL);
        headView.setGravity(Gravity.CENTER);
        headStateTv = new TextView(context);
        headSubTv = new TextView(context);
        headView.addView(headStateTv);
        headView.addView(headSubTv);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headHeight);
        // The negative margin puts the header just above the layout's top; setHeadOffset raises
        // the margin by the pull offset.
        params.topMargin = -headHeight;
        addView(headView, params);
        headStateTv.setText("下拉刷新");
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setRefreshSubText(String text) {
        headSubTv.setText(text);
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        setState(refreshing ? STATE_REFRESHING : STATE_IDLE);
        setHeadOffset(refreshing ? headHeight : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Takes only a downward move beyond the slop, and never while disabled or refreshing; with
        // a slop of 8 and a down at 100, a move to 130 is taken (30 > 8).
        return ev.getAction() == MotionEvent.ACTION_MOVE && isEnabled() && state != STATE_REFRESHING
                && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down is what lets the later moves and the up reach this method when
                // no child took the touch.
                return isEnabled() && state != STATE_REFRESHING;
            case MotionEvent.ACTION_MOVE:
                // Half the drag and never negative: a drag from 100 to 300 gives an offset of 100,
                // which can refresh once the header is 100 pixels tall or less.
                int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
                setHeadOffset(offset);
                setState(offset >= headHeight ? STATE_CAN_REFRESH : STATE_PULLING);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL counts as a release; a release short of the threshold returns the header
                // to idle at offset 0.
                boolean release = state == STATE_CAN_REFRESH;
                setRefreshing(release);
                if (release && onPullListener != null) {
                    onPullListener.onRefreshing(headView);
                }
                break;
        }
        return true;
    }

    private void setHeadOffset(int offset) {
        ((LayoutParams) headView.getLayoutParams()).topMargin = offset - headHeight;
        headView.requestLayout();
    }

    private void setState(int newState) {
        // Repeated moves within one state skip the label and the listener, so onPulling and
        // onCanRefreshing fire once per change.
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case STATE_PULLING:
                headStateTv.setText("下拉刷新");
                if (onPullListener != null) {
                    onPullListener.onPulling(headView);
                }
                break;
            case STATE_CAN_REFRESH:
                headStateTv.setText("释放立即刷新");
                if (onPullListener != null) {
                    onPullListener.onCanRefreshing(headView);
                }
                break;
            // No listener call here: setRefreshing(true) from code does not notify, and only a
            // release in onTouchEvent calls onRefreshing.
            case STATE_REFRESHING:
                headStateTv.setText("正在刷新...");
                break;
            default:
                headStateTv.setText("下拉刷新");
                break;
        }
    }
}
