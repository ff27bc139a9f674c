/*
 * Draws a settings row from a NormalRowDescriptor: its label, a prompt shown only when
 * TextUtil.isValidate accepts it, and a pressed-state background plus click handling when the
 * descriptor carries an action. initializeData only stores the descriptor and listener, and
 * notifyDataChanged must be called afterwards to update the views. Clicks report this view and the
 * action to the listener.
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

public class NormalRowView extends BaseRowView implements View.OnClickListener {

    private TextView mWidgetRowLabel;
    private TextView mWidgetRowPrompt;

    private NormalRowDescriptor descriptor;
    private OnRowClickListener listener;
    private Context context;

    public NormalRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    public NormalRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public NormalRowView(Context context) {
        super(context);
        initializeView(context);
    }

    private void initializeView(Context context){
        // Adds the row layout as children of this view, where findViewById then locates both
        // TextViews.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_general_row,this);
        mWidgetRowLabel = (TextView)findViewById(R.id.mWidgetRowLabel);
        mWidgetRowPrompt = (TextView)findViewById(R.id.mWidgetRowPrompt);
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            // A null listener makes the click a no-op, though the row still shows its pressed
            // background.
            listener.onRowClick(this,descriptor.getAction());
        }
    }

    @Override
    public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener onRowClickListener) {
        // Throws ClassCastException if the descriptor is not a NormalRowDescriptor.
        this.descriptor = (NormalRowDescriptor) descriptor;
        this.listener = onRowClickListener;
    }

    @Override
    public NormalRowDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void notifyDataChanged() {
        if(descriptor != null){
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
                // Without an action the row gets a plain white background and no pressed state.
                setBackgroundColor(Color.WHITE);
            }
        }
        else{
            setVisibility(View.GONE);
        }
    }
}
