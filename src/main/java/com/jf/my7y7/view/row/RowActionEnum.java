/*
 * Actions a row descriptor can carry and a row click reports.
 */
package com.jf.my7y7.view.row;

public enum RowActionEnum {
    NOMAL,
    ABOUT,
    FEEDBACK,
    CLEAR_CACHE,
    CHECK_VERSION
}
