/*
 * Static setters, one per injected field of an InjectedConstraintLayout, that reach its protected
 * fields because they share its package. Each call overwrites the field with its argument as
 * given, so a null argument leaves that field null, and InjectedConstraintLayout later calls
 * methods on eventBus.
 */
package com.pelvobex.lib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public final class ConstraintLayoutInjector {
    public static void injectComponent(InjectedConstraintLayout targetClass, ImageLoader component) { targetClass.component = component; }
    public static void injectEventBus(InjectedConstraintLayout targetClass, Bus bus) { targetClass.eventBus = bus; }
    public static void injectNetwork(InjectedConstraintLayout targetClass, ApiClient network) { targetClass.network = network; }
    public static void injectAppComponent(InjectedConstraintLayout targetClass, AppPrefs component) { targetClass.appComponent = component; }
    public static void injectUtils(InjectedConstraintLayout targetClass, MarketingHandler marketingHandler) { targetClass.utils = marketingHandler; }
}
