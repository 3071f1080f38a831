/*
 * Static setters that assign the two injected fields of an InjectedView through shared package
 * access.
 */
package com.pelvobex.lib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.lib.di.ImageLoader;

public final class ViewInjector {
    public static void injectComponent(InjectedView targetClass, ImageLoader component) { targetClass.component = component; }
    public static void injectEventBus(InjectedView targetClass, Bus bus) { targetClass.eventBus = bus; }
}
