/*
 * Static setters that assign a Gson, a GiftsRepository and an ImageLoader directly to a
 * CustomizeProductFragment's fields; the repository is stored in its cartApi field.
 */
package com.pelvobex.giftslib.pc.fragment;

import com.google.gson.Gson;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.GiftsRepository;

public final class CustomizeProductFragmentInjector {
    public static void injectGson(CustomizeProductFragment instance, Gson gson){
        instance.gson  = gson;
    }

    public static void injectApi(CustomizeProductFragment instance, GiftsRepository api) {
        instance.cartApi = api;
    }

    public static void injectImageLoader(CustomizeProductFragment fragment, ImageLoader imageLoader) {
        fragment.imageLoader = imageLoader;
    }
}
