package com.pelvobex.lib.misc.adapter;

import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.squareup.otto.Bus;

/**
 * Static setters for a RecyclerAdapter's loader, image loader and listener fields; each call
 * replaces the earlier value.
 */
public final class RecyclerBinder<T> {

    public static <T> void setLoader(RecyclerAdapter<T> adapter, ImageLoader loader){
        adapter.loader = loader;
    }

    public static <T> void setImageLoader(RecyclerAdapter<T> adapter, Bus loader){
        adapter.imageLoader = loader;
    }

    public static <T> void setListener(RecyclerAdapter<T> adapter, MarketingHandler listener) {
        adapter.listener = listener;
    }
}
