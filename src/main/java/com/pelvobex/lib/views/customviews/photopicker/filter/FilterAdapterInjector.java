/*
 * Static setter that writes the injected image loader directly into a FilterAdapter's
 * package-visible requestManager field.
 */
package com.pelvobex.lib.views.customviews.photopicker.filter;

import com.pelvobex.lib.di.ImageLoader;

public final class FilterAdapterInjector {
    public static void injectRequestManager(FilterAdapter target, ImageLoader object) {
        target.requestManager = object;
    }
}
