/*
 * Row-click callback that passes the row position, its item, the clicked part and the holder.
 */
package com.zalnovio.sdk.ui.view.recycler;

/** A list row's click: type tells which part of the row was clicked. */
public abstract class RecyclerItemCallback {
    public abstract void onItemClick(int position, Object item, int type, Object holder);
}
