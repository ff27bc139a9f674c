/*
 * Draws a settings row from a CheckVersionRowDescriptor: a label, a prompt shown only when
 * TextUtil.isValidate accepts it, and click feedback when the descriptor has an action.
 * initializeData stores the descriptor and listener without drawing, and notifyDataChanged then
 * applies them, so it must follow any new descriptor. A null descriptor hides the row. A click
 * passes this view and the action to the listener.
 */
package com.jf.my7y7.view.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jf.my7y7.R;
import com.jf.my7y7.utils.TextUtil;

public class CheckVersionRowView extends BaseRowView implements View.OnClickListener{

    private TextView mWidgetRowLabel;
    private TextView mWidgetRowPrompt;

    private CheckVersionRowDescriptor descriptor;
    private OnRowClickListener listener;

    public CheckVersionRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    public CheckVersionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public CheckVersionRowView(Context context) {
        super(context);
        initializeView();
    }

    private void initializeView(){
        // Attaches the shared row layout to this view, so the two TextViews are found among its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_general_row,this);
        mWidgetRowLabel = (TextView)findViewById(R.id.mWidgetRowLabel);
        mWidgetRowPrompt = (TextView) findViewById(R.id.mWidgetRowPrompt);
    }

    @Override
    public CheckVersionRowDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            // This handler is attached by notifyDataChanged only while the descriptor has a
            // non-null action.
            listener.onRowClick(this,descriptor.getAction());
        }
    }

    @Override
    public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener onRowClickListener) {
        // The cast throws ClassCastException for any other descriptor type.
        this.descriptor = (CheckVersionRowDescriptor) descriptor;
        this.listener = onRowClickListener;
    }

    @Override
    public void notifyDataChanged() {
        if(descriptor != null){
            // Restores visibility in case an earlier null descriptor set the row to GONE.
            setVisibility(View.VISIBLE);
            mWidgetRowLabel.setText(descriptor.getLabel());
            if(TextUtil.isValidate(descriptor.getPrompt())){
                mWidgetRowPrompt.setText(descriptor.getPrompt());
                mWidgetRowPrompt.setVisibility(View.VISIBLE);
            }
            else{
                mWidgetRowPrompt.setVisibility(View.GONE);
            }

            if(descriptor.getAction() != null){
                setOnClickListener(this);
                setBackgroundResource(R.drawable.selector_general_row);
            }
            else{
                setBackgroundColor(Color.WHITE);
            }
        }
        else{
            setVisibility(View.GONE);
        }
    }
}
