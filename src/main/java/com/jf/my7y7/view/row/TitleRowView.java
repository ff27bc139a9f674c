package com.jf.my7y7.view.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain LinearLayout. Unlike the other row views it takes no descriptor and reports no clicks.
 */
public class TitleRowView extends LinearLayout {
    private TextView titleTv;
    private Context context;
    private TextView set_item_title_tv;

    public TitleRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    public TitleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public TitleRowView(Context context) {
        super(context);
        initializeView();
    }

    private void initializeView(){
    }


    public void setTitleTv(String title) {
    }
}
