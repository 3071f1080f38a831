package com.pelvobex.lib.views.injectedviews;

import com.squareup.a.b_2;
import com.pelvobex.lib.di.ImageLoader;

/**
 * Sets InjectedEditText's protected fields; this class must share its package.
 */
public final class EditTextInjector {
    public static void injectComponent(InjectedEditText targetClass, ImageLoader component) { targetClass.component = component; }
    public static void injectEventBus(InjectedEditText targetClass, b_2 bus) { targetClass.eventBus = bus; }
}
