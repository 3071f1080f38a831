/*
 * Base for RecyclerView adapters that hold a List of items, an image loader, a bus, a handler and
 * one shared inflater, while subclasses supply setup() and the binding. setup() is called before
 * the inflater and items are assigned, so it cannot use either.
 */
package com.pelvobex.lib.misc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.squareup.otto.Bus;

import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    protected ImageLoader loader;
    protected MarketingHandler listener;
    protected Bus bus;

    public RecyclerAdapter(Context context, List<T> items) {
        setup();

        inflater = LayoutInflater.from(context);

        this.items = items;
    }

    protected abstract void setup();

    protected final LayoutInflater inflater;

    private List<T> items;

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when it moves.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

    }

}
