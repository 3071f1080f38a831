package com.pelvobex.lib.views.customviews.photopicker.filter;

import com.squareup.a.b_2;
import com.pelvobex.lib.di.ImageLoader;

/**
 * Writes the fields directly, so the injected fields must stay non-private in this package.
 */
public final class CircularFilterViewInjector {
    public static void injectRequestManager(CircularFilterView target, ImageLoader object) {
        target.requestManager = object;
    }

    public static void injectEventBus(CircularFilterView target, b_2 object) {
        target.eventBus = object;
    }
}
