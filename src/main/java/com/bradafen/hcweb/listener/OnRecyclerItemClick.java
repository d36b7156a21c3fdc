/*
 * A click callback that passes the clicked item as an untyped Object, which implementers must
 * cast.
 */
package com.bradafen.hcweb.listener;

public interface OnRecyclerItemClick {
    void onItemClick(Object object);
}
