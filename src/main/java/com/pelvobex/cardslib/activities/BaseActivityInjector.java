/*
 * Static setters that write each dependency into a BaseActivity's protected fields, which are
 * reachable here because both classes share a package. Each setter overwrites its field
 * unconditionally; BaseActivity.onCreate reads sessionStore and analytics right after injection,
 * so those two must be set by then.
 */
package com.pelvobex.cardslib.activities;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.squareup.otto.Bus;

public final class BaseActivityInjector {
			
			public static void setComponent(BaseActivity instance, ImageLoader component) {
				instance.appComponent = component;
			}
			
			public static void setApi(BaseActivity instance, SincerelyApiClient api) {
				instance.api = api;
			}
			
			public static void setSessionStore(BaseActivity instance, AppPreferences sessionStore) {
				instance.sessionStore = sessionStore;
			}
			
			public static void setEventBus(BaseActivity instance, Bus eventBus) {
				instance.eventBus = eventBus;
			}
			
			public static void setAnalytics(BaseActivity instance, AnalyticsTracker analytics) {
				instance.analytics = analytics;
			}
}
