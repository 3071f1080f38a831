/*
 * RecyclerView adapter that hands view creation and binding to ItemBinder objects. Subclasses map
 * a global position to a binder and to a position inside it. They also turn binder-level change
 * reports into adapter notifications.
 */
package com.pelvobex.lib.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BinderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract <T extends ItemBinder> T getBinder(int position);

    public abstract void onBinderItemsChanged(ItemBinder binder, int positionInBinder, int itemCount);

    public abstract void onBinderItemsRemoved(ItemBinder binder, int positionInBinder, int itemCount);

    public abstract int getPositionInBinder(int globalPosition);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is used as the binder index, so getItemViewType must return the index of
        // the binder that owns the row.
        return getBinder(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int positionInBinder = getPositionInBinder(position);
        // The holder's view type picks the binder, and the global position is converted to that
        // binder's local index.
        getBinder(holder.getItemViewType()).bindViewHolder(holder, positionInBinder);
    }
}
