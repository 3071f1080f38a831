/*
 * Assigns the bus and the image loader straight into a BaseCardAdapter's fields, using one static
 * method per field.
 */
package com.pelvobex.cardslib.screens.mycards;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.dagger.ImageLoader;

public final class MyCardsAdapterInjector<T> {
    public static <T> void injectBus(BaseCardAdapter<T> instance, Bus bus) { instance.bus = bus; }
    public static <T> void injectImageLoader(BaseCardAdapter<T> instance, ImageLoader imageLoader) { instance.imageLoader = imageLoader; }
}
