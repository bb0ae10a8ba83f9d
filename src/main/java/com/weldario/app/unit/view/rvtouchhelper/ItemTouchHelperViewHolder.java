/*
 * Implemented by view holders that SimpleItemTouchHelperCallback notifies when a drag begins and
 * when the item is released.
 */
package com.weldario.app.unit.view.rvtouchhelper;

import android.support.v7.widget.RecyclerView;

/**
 * A holder told when its drag starts and ends.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected(RecyclerView.ViewHolder holder);

    void onItemClear();
}
