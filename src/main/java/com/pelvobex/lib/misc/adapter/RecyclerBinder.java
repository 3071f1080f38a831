package com.pelvobex.lib.misc.adapter;

import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.squareup.otto.Bus;

/**
 * Static setters for a RecyclerAdapter's loader, bus and listener fields; each call
 * replaces the earlier value.
 */
public final class RecyclerBinder<T> {

    public static <T> void setLoader(RecyclerAdapter<T> adapter, ImageLoader loader){
        adapter.loader = loader;
    }

    public static <T> void setBus(RecyclerAdapter<T> adapter, Bus bus){
        adapter.bus = bus;
    }

    public static <T> void setListener(RecyclerAdapter<T> adapter, MarketingHandler listener) {
        adapter.listener = listener;
    }
}
