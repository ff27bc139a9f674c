/*
 * Contract for a settings row: ContainerScrollView makes one view per descriptor, calls
 * initializeData with the descriptor and the click listener, then notifyDataChanged to draw it.
 */
package com.jf.my7y7.view.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the settings page, drawn from its descriptor.
 */
public abstract class BaseRowView extends LinearLayout {

    public BaseRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRowView(Context context) {
        super(context);
    }

    public abstract BaseRowDescriptor getDescriptor();

    public abstract void initializeData(BaseRowDescriptor descriptor, OnRowClickListener onRowClickListener);

    /**
     * Called after initializeData, and again whenever the descriptor changes.
     */
    public abstract void notifyDataChanged();
}
