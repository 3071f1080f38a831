/*
 * Static setters, one per injected field of an InjectedRelativeLayout, that reach its protected
 * fields through shared package access. Each overwrites the field with its argument unchanged, so
 * a null argument leaves that field null for subclasses.
 */
package com.pelvobex.lib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public final class RelativeLayoutInjector {
    public static void injectComponent(InjectedRelativeLayout targetClass, ImageLoader component) { targetClass.component = component; }
    public static void injectEventBus(InjectedRelativeLayout targetClass, Bus bus) { targetClass.eventBus = bus; }
    public static void injectNetwork(InjectedRelativeLayout targetClass, ApiClient network) { targetClass.network = network; }
    public static void injectAppComponent(InjectedRelativeLayout targetClass, AppPrefs component) { targetClass.appComponent = component; }
    public static void injectUtils(InjectedRelativeLayout targetClass, MarketingHandler marketingHandler) { targetClass.utils = marketingHandler; }
}
