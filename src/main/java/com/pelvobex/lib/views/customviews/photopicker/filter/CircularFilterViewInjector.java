/*
 * Static helpers that write the image loader and event bus straight into a CircularFilterView's
 * package-visible injected fields.
 */
package com.pelvobex.lib.views.customviews.photopicker.filter;

import com.squareup.otto.Bus;
import com.pelvobex.lib.di.ImageLoader;

public final class CircularFilterViewInjector {
    public static void injectRequestManager(CircularFilterView target, ImageLoader object) {
        target.requestManager = object;
    }

    public static void injectEventBus(CircularFilterView target, Bus object) {
        target.eventBus = object;
    }
}
