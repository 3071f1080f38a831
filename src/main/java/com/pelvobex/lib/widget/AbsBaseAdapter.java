/*
 * An abstract BaseAdapter over a replaceable list: getView inflates a row through newView only
 * when no recycled view is offered, then always calls bindView, so bindView must set every part of
 * the row. Each constructor calls inject first so the image loader and bus are filled.
 */
package com.pelvobex.lib.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * List adapter over a backing list: subclasses inflate a row in newView and fill it in bindView;
 * a recycled row is only bound again.
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    private List<T> mBackingList;
    @Inject protected Glider mGlider;
    @Inject protected Bus mBus;

    public AbsBaseAdapter() {
        // inject runs from this constructor, before a subclass's own field initializers have run,
        // so it must not rely on them.
        inject();
    }

    public AbsBaseAdapter(List<T> backingList) {
        inject();
        mBackingList = backingList;
    }

    protected abstract void inject();

    protected abstract View newView(LayoutInflater inflater, ViewGroup parent, int position);

    protected abstract void bindView(View view, int position);

    public List<T> getList() {
        return mBackingList;
    }

    public void setList(List<T> list) {
        mBackingList = list;
        // Keeps the given list itself and redraws; a null list gives a count of zero.
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes the first equal element and redraws only when something was removed.
        if (mBackingList != null && mBackingList.remove(item)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBackingList == null ? 0 : mBackingList.size();
    }

    @Override
    public T getItem(int position) {
        return mBackingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newView(LayoutInflater.from(parent.getContext()), parent, position);
        }
        bindView(view, position);
        return view;
    }
}
