/*
 * Base for list-view adapters over an optional List<T>, which getCount and getItem read as empty
 * while it is null. Subclasses supply inject, createView and bindView. getView calls createView
 * only when no recycled view is passed in, then always calls bindView, so bindView must fully
 * reset a reused view. setItems and removeItem both call notifyDataSetChanged.
 */
package com.pelvobex.cardslib.misc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.squareup.otto.Bus;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Bus bus;
    protected ImageLoader glider;
    private List<T> items;

    /**
     * inject() runs inside this constructor, before any subclass field initializer, so it must not
     * rely on the subclass's own fields.
     */
    public BaseListAdapter() {
        inject();
    }

    public BaseListAdapter(List<T> items) {
        inject();
        this.items = items;
    }

    protected abstract void inject();

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent, int position);

    protected abstract void bindView(View view, int position);

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null list that supports remove, and notifyDataSetChanged runs even when the item
     * was absent.
     */
    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        if (items == null || position < 0 || position >= getCount()) return null;
        return items.get(position);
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
        if (view == null) {
            view = createView(LayoutInflater.from(parent.getContext()), parent, position);
        }
        bindView(view, position);
        return view;
    }

}
