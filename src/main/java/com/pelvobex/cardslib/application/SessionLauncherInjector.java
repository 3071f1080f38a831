/*
 * Assigns SessionLauncher's four injected fields directly, with one static method per field. Each
 * method just overwrites its field, so calling one after the constructor's component injection
 * replaces that dependency.
 */
package com.pelvobex.cardslib.application;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class SessionLauncherInjector {

    public static void injectBus(SessionLauncher instance, Bus bus) {
        instance.bus = bus;
    }

    public static void injectApi(SessionLauncher instance, SincerelyApiClient api) {
        instance.api = api;
    }

    public static void injectPrefs(SessionLauncher instance, AppPreferences prefs) {
        instance.prefs = prefs;
    }

    public static void injectImageLoader(SessionLauncher instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
