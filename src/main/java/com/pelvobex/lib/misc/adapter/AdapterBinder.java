/*
 * Static setters that give an ItemListAdapter its image loader and event bus, replacing any
 * earlier value.
 */
package com.pelvobex.lib.misc.adapter;

import com.pelvobex.lib.di.ImageLoader;
import com.squareup.otto.Bus;

public final class AdapterBinder<T> {

    public static <T> void setLoader(ItemListAdapter<T> adapter, ImageLoader loader){
        adapter.loader = loader;
    }

    public static <T> void setBus(ItemListAdapter<T> adapter, Bus bus){
        adapter.bus = bus;
    }
}
