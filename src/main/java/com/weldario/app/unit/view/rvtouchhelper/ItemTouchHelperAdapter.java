/*
 * Implemented by grid adapters and called by SimpleItemTouchHelperCallback with adapter positions.
 */
package com.weldario.app.unit.view.rvtouchhelper;

/**
 * An adapter whose items can be dragged to another place or swiped away.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
