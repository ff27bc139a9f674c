/*
 * Holds a row's action; row views attach click handling only when it is non-null.
 */
package com.jf.my7y7.view.row;

public class BaseRowDescriptor {
    public RowActionEnum action;

    public RowActionEnum getAction() {
        return action;
    }

    public void setAction(RowActionEnum action) {
        this.action = action;
    }
}
