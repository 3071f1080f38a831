package com.pelvobex.cardslib.screens.mycards;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.dagger.ImageLoader;

/**
 * Static setters for the base adapter's bus and image loader fields.
 */
public final class AdapterInjector<T> {
    public static <T> void setBus(BaseCardAdapter<T> instance, Bus bus) { instance.bus = bus; }
    public static <T> void setImageLoader(BaseCardAdapter<T> instance, ImageLoader imageLoader) { instance.imageLoader = imageLoader; }
}
