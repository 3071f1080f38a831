/*
 * Base RecyclerView adapter whose backing list may be null, which getItemCount, getItem and
 * isEmpty treat as empty. Subclasses supply inject, which runs first in both constructors, before
 * the inflater and list are set, so it cannot use them. setList, add and clear change the list and
 * call notifyDataSetChanged, and delete does so only when an item was actually removed.
 */
package com.pelvobex.cardslib.misc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.squareup.otto.Bus;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    protected final LayoutInflater mInflater;

    private List<T> mBackingList;

    protected Bus mBus;
    protected ImageLoader mGlider;
    protected AnalyticsTracker mMarketingHandler;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        inject();
        mInflater = LayoutInflater.from(context);
        mBackingList = list;
    }

    public BaseRecyclerAdapter(Context context) {
        inject();
        mInflater = LayoutInflater.from(context);
    }

    protected abstract void inject();

    public List<T> getList() {
        return mBackingList;
    }

    public void setList(List<T> list) {
        mBackingList = list;
        notifyDataSetChanged();
    }

    /**
     * With no backing list yet, the given list itself becomes the backing list, so later calls to
     * add append into the caller's own object.
     */
    public void add(List<T> list) {
        if (mBackingList == null) {
            mBackingList = list;
        } else {
            mBackingList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void delete(T item) {
        delete(item, true);
    }

    /**
     * With notify false the change is not signalled, so a caller removing several items can call
     * notifyDataSetChanged once at the end.
     */
    public void delete(T item, boolean notify) {
        final boolean removed = mBackingList != null && mBackingList.remove(item);
        if (removed && notify) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mBackingList != null) {
            mBackingList.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return mBackingList == null ? 0 : mBackingList.size();
    }

    public T getItem(int pos) {
        // Positions below 0 or at or past the count return null rather than throwing; with 3
        // items, pos 3 gives null.
        if (mBackingList == null || pos < 0 || pos >= getItemCount()) return null;
        return mBackingList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so an item's id drops by one when an item before it is deleted.
        return pos;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

}
