/*
 * Static setters, one for each of the five injected fields of an InjectedFrameLayout, that reach
 * them through shared package access. Each overwrites the field with its argument unchanged, so
 * the most recent call for a field decides its value.
 */
package com.pelvobex.lib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public final class FrameLayoutInjector {
    public static void injectComponent(InjectedFrameLayout targetClass, ImageLoader component) { targetClass.component = component; }
    public static void injectEventBus(InjectedFrameLayout targetClass, Bus bus) { targetClass.eventBus = bus; }
    public static void injectAppComponent(InjectedFrameLayout targetClass, AppPrefs component) { targetClass.appComponent = component; }
    public static void injectNetwork(InjectedFrameLayout targetClass, ApiClient network) { targetClass.network = network; }
    public static void injectUtils(InjectedFrameLayout targetClass, MarketingHandler marketingHandler) { targetClass.utils = marketingHandler; }
}
