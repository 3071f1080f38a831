/*
 * Stores the app instance and, during init, prepares the cache and runs the component's inject on
 * three fresh helper instances.
 */
package com.pelvobex.cardslib.dagger;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.color.ImageUtils;

public class ComponentHolder {
    private static SincerelyApp app;

    public static void init(SincerelyApp sincerelyApp) {
        // app must be assigned before registerModules runs, because getComponent dereferences it.
        // Calling getComponent before init throws a NullPointerException.
        app = sincerelyApp;
        CacheStore.initCache(app);
        registerModules();
    }

    private static void registerModules() {
        getComponent().inject(new CacheStore());
        getComponent().inject(new SincerelyApiClient());
        getComponent().inject(new ImageUtils());
    }

    public static AppComponent getComponent() {
        return app.getComponent();
    }

}
