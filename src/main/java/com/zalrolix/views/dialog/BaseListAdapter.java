/*
 * Base class for RecyclerView adapters over a list of items. Subclasses create typed view holders,
 * and binding hands each holder its position and the item at that position. The list is kept by
 * reference, so its current size drives getItemCount directly.
 */
package com.zalrolix.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseListAdapter.BaseViewHolder<T>> extends RecyclerView.Adapter {

    private List<T> items;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This unchecked cast holds because every holder is created by createItemViewHolder, which
        // returns VH.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public void bindItem(VH holder, int position) {
        holder.bind(position, items.get(position));
    }

    /**
     * Inflates with the LayoutInflater taken from the context given to the constructor.
     */
    protected View inflate(int resId, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(resId, parent, attachToParent);
    }

    protected View inflate(int resId, ViewGroup parent) {
        // Defaults to not attaching, because RecyclerView attaches item views itself.
        return inflate(resId, parent, false);
    }

    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int adapterPosition, T item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so zero rows are shown.
        return items == null ? 0 : items.size();
    }
}
