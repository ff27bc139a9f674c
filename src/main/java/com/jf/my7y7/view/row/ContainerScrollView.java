/*
 * A ScrollView whose single vertical LinearLayout is rebuilt by notifyDataChanged from the stored
 * groups. initializeData only stores the groups and the listener, so nothing shows until
 * notifyDataChanged runs, and each run discards all earlier rows.
 */
package com.jf.my7y7.view.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Lays out the groups: a title row each, then a row view per descriptor.
 */
public class ContainerScrollView extends ScrollView {

    private LinearLayout container;
    private ArrayList<GroupDescriptor> groupDescriptors;
    private OnRowClickListener onRowClickListener;

    public ContainerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes one direct child, so every row goes into this container.
        addView(container);
    }

    public void initializeData(ArrayList<GroupDescriptor> groupDescriptors, OnRowClickListener onRowClickListener) {
        this.groupDescriptors = groupDescriptors;
        this.onRowClickListener = onRowClickListener;
    }

    public void notifyDataChanged() {
        // Clearing first keeps a repeated call from adding every row twice.
        container.removeAllViews();
        if (groupDescriptors == null) {
            return;
        }
        for (GroupDescriptor group : groupDescriptors) {
            TitleRowView titleRowView = new TitleRowView(getContext());
            titleRowView.setTitleTv(group.title);
            container.addView(titleRowView);
            // group.descriptors must not be null; an empty list shows only the title row.
            for (BaseRowDescriptor descriptor : group.descriptors) {
                // Only CheckVersionRowDescriptor gets its own view; every other descriptor,
                // NormalRowDescriptor included, is drawn as a NormalRowView.
                BaseRowView rowView = descriptor instanceof CheckVersionRowDescriptor
                        ? new CheckVersionRowView(getContext()) : new NormalRowView(getContext());
                rowView.initializeData(descriptor, onRowClickListener);
                rowView.notifyDataChanged();
                container.addView(rowView);
            }
        }
    }
}
