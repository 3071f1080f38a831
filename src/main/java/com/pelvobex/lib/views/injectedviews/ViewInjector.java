package com.pelvobex.lib.views.injectedviews;

import com.squareup.a.b_2;
import com.pelvobex.lib.di.ImageLoader;

/**
 * Sets InjectedView's protected fields; this class must share its package.
 */
public final class ViewInjector {
    public static void injectComponent(InjectedView targetClass, ImageLoader component) { targetClass.component = component; }
    public static void injectEventBus(InjectedView targetClass, b_2 bus) { targetClass.eventBus = bus; }
}
