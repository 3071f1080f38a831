/*
 * Base for one section of a BinderAdapter. It supplies the item count, view holders and binding
 * for that section. Change reports use positions local to the section and are sent to the owning
 * adapter, which shifts them to global ones.
 */
package com.pelvobex.lib.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemBinder<T extends RecyclerView.ViewHolder> {

    private BinderAdapter adapter;

    public ItemBinder(BinderAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract int getItemCount();

    public abstract T createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T t, int position);

    public final void notifyAdapterChanged() {
        // Refreshes the whole adapter, not just this binder's rows.
        adapter.notifyDataSetChanged();
    }

    public final void notifyAllChanged() {
        // Covers every row this binder currently reports.
        notifyRangeChanged(0, getItemCount());
    }

    public final void notifyRangeChanged(int positionInBinder, int itemCount) {
        // The adapter converts this local position to a global one before notifying.
        adapter.onBinderItemsChanged(this, positionInBinder, itemCount);
    }

    public final void notifyRangeRemoved(int positionInBinder, int itemCount) {
        adapter.onBinderItemsRemoved(this, positionInBinder, itemCount);
    }
}
