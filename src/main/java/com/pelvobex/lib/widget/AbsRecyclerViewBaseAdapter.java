/*
 * RecyclerView adapter over a list of items: setList, add, delete and clear change the list and
 * ask for a full refresh, while counts and lookups treat a null list as empty. Each constructor
 * calls the subclass's inject() first so that the bus, Glider and marketing handler fields can be
 * set from the dependency graph. Item ids are just positions.
 */
package com.pelvobex.lib.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public abstract class AbsRecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<AbsRecyclerViewBaseAdapter.BaseViewHolder> {

    private List<T> mBackingList;
    protected final LayoutInflater mInflater;
    @Inject protected Bus mBus;
    @Inject protected Glider mGlider;
    @Inject protected MarketingHandler mMarketingHandler;

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    public AbsRecyclerViewBaseAdapter(Context context, List<T> backingList) {
        // inject() runs inside the superclass constructor, before any field initialisers or
        // constructor body of the subclass have run.
        inject();
        mInflater = LayoutInflater.from(context);
        mBackingList = backingList;
    }

    /**
     * The list stays null here, so getItemCount returns 0 until setList or add supplies one.
     */
    public AbsRecyclerViewBaseAdapter(Context context) {
        inject();
        mInflater = LayoutInflater.from(context);
    }

    public List<T> getList() {
        return mBackingList;
    }

    protected abstract void inject();

    public void setList(List<T> list) {
        mBackingList = list;
        notifyDataSetChanged();
    }

    /**
     * When there is no list yet, the passed list itself becomes the backing list, so later adds
     * and clears change that caller's list too.
     */
    public void add(List<T> list) {
        if (mBackingList == null) {
            mBackingList = list;
        } else {
            mBackingList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void delete(T oneItem) {
        delete(oneItem, true);
    }

    /**
     * List.remove drops only the first element equal to oneItem; the refresh happens only if
     * something was removed and notify is true.
     */
    public void delete(T oneItem, boolean notify) {
        boolean del = false;
        if (mBackingList != null) {
            del = mBackingList.remove(oneItem);
        }
        if (del && notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place; with no list there is nothing to refresh.
     */
    public void clear() {
        if (mBackingList != null) {
            mBackingList.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return (getItemCount() == 0);
    }

    @Override
    public int getItemCount() {
        return mBackingList == null ? 0 : mBackingList.size();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, e.g. with 3 items, position 3 or
        // -1 returns null.
        return mBackingList == null || position < 0 || position >= getItemCount() ? null : mBackingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes whenever an earlier item is deleted.
        return position;
    }

}
