/*
 * Assigns an ImageLoader and an event Bus directly into a ProductListAdapter's package-visible
 * glider and bus fields, which is why it sits in the adapters' package.
 */
package com.pelvobex.cardslib.screens.gifts.adatpers;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.squareup.otto.Bus;

public final class GiftAdapterInjector {

    public static void injectService(ProductListAdapter productListAdapter, ImageLoader glider) {
        productListAdapter.glider = glider;
    }

    public static void injectEventBus(ProductListAdapter productListAdapter, Bus eventBus) {
        productListAdapter.bus = eventBus;
    }
}
