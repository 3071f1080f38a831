package com.pelvobex.lib.misc.adapter;

import com.pelvobex.lib.di.ImageLoader;
import com.squareup.a.b_2;

/**
 * Static setters for an adapter's loader fields; each call replaces the earlier value.
 */
public final class AdapterBinder<T> {

    public static <T> void setLoader(ItemListAdapter<T> adapter, ImageLoader loader){
        adapter.loader = loader;
    }

    public static <T> void setImageLoader(ItemListAdapter<T> adapter, b_2 loader){
        adapter.imageLoader = loader;
    }
}
