/*
 * Callback through which a clicked row reports itself and its action.
 */
package com.jf.my7y7.view.row;

public interface OnRowClickListener {

    void onRowClick(BaseRowView view,RowActionEnum actionEnum);

}
