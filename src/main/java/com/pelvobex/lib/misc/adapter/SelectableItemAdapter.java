/*
 * Adds one selected position to ItemListAdapter, starting at -1 for none; each change redraws the
 * list so rows can show it.
 */
package com.pelvobex.lib.misc.adapter;

import java.util.List;

public abstract class SelectableItemAdapter<T> extends ItemListAdapter<T> {

    public SelectableItemAdapter(List<T> items) {
        super(items);
    }

    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;

        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
