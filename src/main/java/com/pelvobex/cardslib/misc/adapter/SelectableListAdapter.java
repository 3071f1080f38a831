/*
 * Adds one selected position to BaseListAdapter, starting at -1 before any is set;
 * setSelectedPosition stores any value unchecked and redraws through notifyDataSetChanged.
 */
package com.pelvobex.cardslib.misc.adapter;

import java.util.List;

public abstract class SelectableListAdapter<T> extends BaseListAdapter<T> {

    private int selectedPosition = -1;

    public SelectableListAdapter(List<T> list) {
        super(list);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
