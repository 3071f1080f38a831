/*
 * Assigns a GlideImageLoader to FaceHelper's package-private imageLoader field, which getFaces
 * uses for non-db.tt URLs.
 */
package com.pelvobex.cardslib.face;

import com.pelvobex.cardslib.dagger.GlideImageLoader;

public final class FaceHelperInjector {

    public static void injectImageLoader(FaceHelper object, GlideImageLoader imageLoader) {
        object.imageLoader = imageLoader;
    }
}
