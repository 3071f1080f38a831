/*
 * Static setters that assign a GiftsRepository and an ImageLoader directly to a
 * PersonalizeProductFragment's fields; the repository is stored in its apiService field.
 */
package com.pelvobex.giftslib.pc.fragment;

import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.GiftsRepository;

public final class PersonalizeProductFragmentInjector {

    public static void injectApi(PersonalizeProductFragment fragment, GiftsRepository api) {
        fragment.apiService = api;
    }

    public static void injectImageLoader(PersonalizeProductFragment fragment, ImageLoader imageLoader) {
        fragment.imageLoader = imageLoader;
    }
}
