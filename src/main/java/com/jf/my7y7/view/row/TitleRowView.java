/*
 * Section header row: a LinearLayout that inflates the title-row layout when constructed and shows
 * whatever text setTitleTv is given. Every constructor inflates, so setTitleTv works right after
 * construction.
 */
package com.jf.my7y7.view.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.my7y7.R;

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
        // Attaching to this view makes the layout's TextView a child that findViewById can locate.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_title_row, this);
        set_item_title_tv = (TextView) findViewById(R.id.set_item_title_tv);
    }


    public void setTitleTv(String title) {
        set_item_title_tv.setText(title);
    }
}
