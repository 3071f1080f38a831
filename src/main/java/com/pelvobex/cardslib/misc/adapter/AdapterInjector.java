/*
 * Static setters that assign a BaseListAdapter's bus and glider fields from outside, reachable
 * because both classes share one package.
 */
package com.pelvobex.cardslib.misc.adapter;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.squareup.otto.Bus;

public final class AdapterInjector<T> {

    public static <T> void injectGlider(BaseListAdapter<T> adapter, ImageLoader glider) {
        adapter.glider = glider;
    }

    public static <T> void injectBus(BaseListAdapter<T> adapter, Bus bus) {
        adapter.bus = bus;
    }

}
