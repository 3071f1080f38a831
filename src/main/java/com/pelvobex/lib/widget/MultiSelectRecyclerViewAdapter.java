/*
 * RecyclerView counterpart of the selection adapter: selected items, not positions, are kept in a
 * HashSet that relies on the items' equals and hashCode, and each change asks for a full refresh.
 * Unlike the list-view version it can also unselect one item, and selectAll first drops the old
 * selection. Construction goes through the base class, so inject() runs before this class's field
 * initialiser creates the set.
 */
package com.pelvobex.lib.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class to manage selection of items in an BaseAdapter
 * @param <T> The object type
 * */
public abstract class MultiSelectRecyclerViewAdapter<T> extends AbsRecyclerViewBaseAdapter<T> {

    private Set<T> mSelectedItems = new HashSet<>();

    public MultiSelectRecyclerViewAdapter(Context context, List<T> backingList) {
        super(context, backingList);
    }

    public MultiSelectRecyclerViewAdapter(Context context) {
        super(context);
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


    public void setSelected(T oneItem){
        boolean isSelected = mSelectedItems.contains(oneItem);
        if (!isSelected) {
            mSelectedItems.add(oneItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes one item and refreshes only if that item was selected.
     */
    public void clearSelection(T oneItem){
        boolean isSelected = mSelectedItems.contains(oneItem);
        if (isSelected) {
            mSelectedItems.remove(oneItem);
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Because the set is cleared first, the result is exactly the current items. In the loop the
     * item is already added before setSelected runs, so setSelected finds it present and does not
     * refresh; e.g. 5 items give one refresh, not six.
     */
    public void selectAll() {
        // add each item to the selection set
        int count = getItemCount();
        mSelectedItems.clear();
        for (int i=0; i<count; i++) {
            T oneItem = getItem(i);
            mSelectedItems.add(getItem(i));
            setSelected(oneItem);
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
        // A copy in set order, independent of later selection changes.
        return new ArrayList<>(mSelectedItems);
    }

    public boolean isSelected(int position){
        // An out-of-range position makes getItem return null, so this is true only if null was
        // selected.
        return mSelectedItems.contains(getItem(position));
    }

}
