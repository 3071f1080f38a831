/*
 * Adds item selection to the base adapter, keeping the selected items themselves in a HashSet
 * rather than their positions. Lookups therefore use the items' equals and hashCode, and an item
 * removed from the list stays in the set until the selection is cleared. Each change to the set
 * asks for a refresh so rows can redraw their selected state.
 */
package com.pelvobex.lib.widget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class to manage selection of items in an BaseAdapter
 * @param <T> The object type
 * */
public abstract class MultiSelectAdapter<T> extends AbsBaseAdapter<T>{

    private Set<T> mSelectedItems = new HashSet<>();

    public MultiSelectAdapter() {
        super();

    }

    public MultiSelectAdapter(List<T> backingList) {
        super(backingList);

    }

    public void toggleSelected(T oneItem) {
        boolean isSelected = mSelectedItems.contains(oneItem);
        if (isSelected) {
           mSelectedItems.remove(oneItem);
        } else {
           mSelectedItems.add(oneItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when the item was not already selected, so repeated calls cost nothing.
     */
    public void setSelected(T oneItem){
        boolean isSelected = mSelectedItems.contains(oneItem);
        if (!isSelected) {
            mSelectedItems.add(oneItem);
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds to the existing set without clearing it, so earlier selected items that are no longer
     * in the list remain.
     */
    public void selectAll() {
        // add each item to the selection set
        int count = getCount();
        for (int i=0; i<count; i++) {
            T oneItem = getItem(i);
            mSelectedItems.add(oneItem);
        }
        notifyDataSetChanged();
    }

    public boolean hasSelectedItems(){
        return (getSelectedCount() > 0);
    }

    public int getSelectedCount() {
        return mSelectedItems.size();
    }

    // convenience method
    public List<T> getSelectedItems(){
        // Returns a new list, so changing it leaves the selection alone; its order is the set's
        // iteration order, not list order.
        return new ArrayList<T>(mSelectedItems);
    }

    public boolean isSelected(int position){
        // Looks up the item now at the position, so the answer follows the item if the list is
        // reordered.
        return mSelectedItems.contains(getItem(position));
    }
}
