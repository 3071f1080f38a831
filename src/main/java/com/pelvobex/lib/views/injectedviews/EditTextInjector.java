/*
 * Static setters that assign the two injected fields of an InjectedEditText through shared package
 * access.
 */
package com.pelvobex.lib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.lib.di.ImageLoader;

public final class EditTextInjector {
    public static void injectComponent(InjectedEditText targetClass, ImageLoader component) { targetClass.component = component; }
    public static void injectEventBus(InjectedEditText targetClass, Bus bus) { targetClass.eventBus = bus; }
}
