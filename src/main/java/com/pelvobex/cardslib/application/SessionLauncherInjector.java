package com.pelvobex.cardslib.application;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;

/**
 * Static setters that assign each injected field directly. Each call overwrites the launcher's
 * current value, including with null.
 */
public final class SessionLauncherInjector {

    public static void injectBus(SessionLauncher o, Bus t) {
        o.bus = t;
    }

    public static void injectApi(SessionLauncher o, SincerelyApiClient t) {
        o.api = t;
    }

    public static void injectPrefs(SessionLauncher o, AppPreferences t) {
        o.prefs = t;
    }

    public static void injectRouter(SessionLauncher o, ImageLoader t) {
        o.router = t;
    }
}
