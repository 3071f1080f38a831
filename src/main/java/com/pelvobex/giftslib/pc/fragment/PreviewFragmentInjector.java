/*
 * Static setters that assign a GiftsRepository and an ImageLoader directly to PreviewFragment's
 * package-private api and imageLoader fields.
 */
package com.pelvobex.giftslib.pc.fragment;

import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.GiftsRepository;

public final class PreviewFragmentInjector {

    public static void injectApi(PreviewFragment instance, GiftsRepository api) {
        instance.api = api;
    }

    public static void injectImageLoader(PreviewFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
