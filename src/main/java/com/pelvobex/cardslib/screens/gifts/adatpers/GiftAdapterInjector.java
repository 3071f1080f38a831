package com.pelvobex.cardslib.screens.gifts.adatpers;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.squareup.a.b_2;

/**
 * Assigns dependencies straight into ProductListAdapter fields rather than through setters.
 */
public final class GiftAdapterInjector {

    public static void injectService(ProductListAdapter productListAdapter, ImageLoader glider) {
        productListAdapter.glider = glider;
    }

    public static void injectEventBus(ProductListAdapter productListAdapter, b_2 eventBus) {
        productListAdapter.imageLoader = eventBus;
    }
}
