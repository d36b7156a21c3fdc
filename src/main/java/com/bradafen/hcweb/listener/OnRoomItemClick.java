/*
 * Callbacks for room rows: each receives the row position, and onSelectAge receives two further
 * ints.
 */
package com.bradafen.hcweb.listener;

public interface OnRoomItemClick {

    void onSelectAge(int parent, int child, int pos);

    void onChildPlusClick(int pos);

    void onChildMinusClick(int pos);

    void onAdultPlusClick(int pos);

    void onAdultMinusClick(int pos);
}
