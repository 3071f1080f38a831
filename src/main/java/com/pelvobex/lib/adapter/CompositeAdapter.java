/*
 * Joins a list of binders end to end into one RecyclerView list. Global positions are worked out
 * on each call by adding up the binders' item counts in list order. A binder's index in that list
 * serves as its view type. Binders report changes with local positions, which are shifted to
 * global ones before notifying.
 */
package com.pelvobex.lib.adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeAdapter extends BinderAdapter {

    private List<ItemBinder> binders;

    public CompositeAdapter() {
        binders = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The total is the sum of every binder's count, recomputed on each call.
        int itemCount = 0;
        int binderCount = binders.size();
        for (int i = 0; i < binderCount; i++) {
            itemCount += binders.get(i).getItemCount();
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int binderCount = binders.size();
        int itemCount = 0;
        // Returns the index of the first binder whose running total passes the position. With
        // counts [3, 2], position 4 gives totals 3 and then 5, so the type is 1. Binders with zero
        // items are skipped naturally.
        for (int i = 0; i < binderCount; i++) {
            itemCount += binders.get(i).getItemCount();
            if (position < itemCount) {
                return i;
            }
        }
        // A position at or past the total count has no owner.
        throw new IllegalArgumentException("arg position is invalid");
    }

    @Override
    public <T extends ItemBinder> T getBinder(int position) {
        return (T) binders.get(position);
    }

    public int getGlobalPosition(ItemBinder binder, int positionInBinder) {
        // indexOf compares with equals. A binder that was never added throws.
        int binderPosition = binders.indexOf(binder);
        if (binderPosition < 0)
            throw new IllegalStateException("binder does not exist in adapter");
        int globalPosition = positionInBinder;
        // Adds the counts of every earlier binder. With counts [3, 2], binder 1 at local position
        // 1 gives 1 + 3 = 4.
        for (int i = 0; i < binderPosition; i++) {
            globalPosition += binders.get(i).getItemCount();
        }
        return globalPosition;
    }

    @Override
    public int getPositionInBinder(int globalPosition) {
        int binderCount = binders.size();
        int currentPosition = globalPosition;
        for (int i = 0; i < binderCount; i++) {
            // Subtracts counts until the remainder would go negative. With counts [3, 2], position
            // 4 becomes 4 - 3 = 1, then 1 - 2 < 0 stops, giving 1.
            int positionInBinder = currentPosition - binders.get(i).getItemCount();
            if (positionInBinder < 0)
                break;
            currentPosition = positionInBinder;
        }
        return currentPosition;
    }

    @Override
    public void onBinderItemsChanged(ItemBinder binder, int positionInBinder, int itemCount) {
        int globalPosition = getGlobalPosition(binder, positionInBinder);
        // The item count is passed through unchanged; only the start is shifted.
        notifyItemRangeChanged(globalPosition, itemCount);
    }

    @Override
    public void onBinderItemsRemoved(ItemBinder binder, int positionInBinder, int itemCount) {
        int globalPosition = getGlobalPosition(binder, positionInBinder);
        notifyItemRangeRemoved(globalPosition, itemCount);
    }

    /**
     * Adding binders does not notify the adapter. List order fixes both the offsets and the view
     * types.
     */
    public void addBinder(ItemBinder binder) {
        binders.add(binder);
    }

    public void addBinders(ItemBinder... binders) {
        this.binders.addAll(Arrays.asList(binders));
    }
}
