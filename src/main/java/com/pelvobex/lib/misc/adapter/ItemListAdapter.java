/*
 * Adapts a List to an Android list widget: the base class handles the count, bounds-checked lookup
 * and view reuse, and subclasses create and fill each row, starting with setup() from either
 * constructor.
 */
package com.pelvobex.lib.misc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvobex.lib.di.ImageLoader;
import com.squareup.otto.Bus;

import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected ImageLoader loader;
    protected Bus bus;

    public ItemListAdapter() {
        setup();
    }

    public ItemListAdapter(List<T> items) {
        // Runs before items is assigned and before any subclass field initialisers, so setup()
        // cannot rely on either.
        setup();

        this.items = items;
    }

    protected abstract void setup();

    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A null list or a position outside 0 to size-1 gives null instead of throwing; with three
        // items, position 3 returns null.
        return items == null || position < 0 || position >= getCount()
                ? null
                : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // createView runs only when no recycled view is supplied, while bindView runs on every
        // call.
        if (view == null) view = createView(LayoutInflater.from(parent.getContext()), parent, position);

        bindView(view, position);

        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent, int position);
    protected abstract void bindView(View view, int position);

}
