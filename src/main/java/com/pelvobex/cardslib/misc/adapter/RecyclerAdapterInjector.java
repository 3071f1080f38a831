/*
 * Static setters that assign a BaseRecyclerAdapter's bus, glider and tracker fields from outside,
 * reachable because both classes share one package; each call overwrites the field.
 */
package com.pelvobex.cardslib.misc.adapter;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.squareup.otto.Bus;

public final class RecyclerAdapterInjector<T> {

    public static <T> void injectGlider(BaseRecyclerAdapter<T> adapter, ImageLoader glider) {
        adapter.mGlider = glider;
    }

    public static <T> void injectBus(BaseRecyclerAdapter<T> adapter, Bus bus) {
        adapter.mBus = bus;
    }

    public static <T> void injectMarketingHandler(BaseRecyclerAdapter<T> adapter, AnalyticsTracker marketingHandler) {
        adapter.mMarketingHandler = marketingHandler;
    }

}
