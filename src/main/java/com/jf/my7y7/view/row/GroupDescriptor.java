/*
 * Mutable pair of a title and its row descriptors, which ContainerScrollView reads in order to add
 * one title row followed by the group's rows.
 */
package com.jf.my7y7.view.row;

import java.util.ArrayList;

/**
 * A titled group of rows.
 */
public class GroupDescriptor {
    public String title;
    public ArrayList<BaseRowDescriptor> descriptors;

    public GroupDescriptor(String title, ArrayList<BaseRowDescriptor> descriptors) {
        this.title = title;
        this.descriptors = descriptors;
    }
}
