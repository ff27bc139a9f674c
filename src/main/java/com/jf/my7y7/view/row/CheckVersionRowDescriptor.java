package com.jf.my7y7.view.row;

/**
 * The version row: drawn by CheckVersionRowView.
 */
public class CheckVersionRowDescriptor extends NormalRowDescriptor {
}
