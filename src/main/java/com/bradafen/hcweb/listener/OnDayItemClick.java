/*
 * A callback with no arguments, fired when a day item is clicked.
 */
package com.bradafen.hcweb.listener;

public interface OnDayItemClick {
    void onItemClick();
}
