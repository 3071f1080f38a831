/*
 * Static entry point to the app's component. initialize stores the application, sets up the cache,
 * then injects new CacheUtil, ApiClient and ImageUtils instances. getSincerelyComponent reads the
 * component from the stored application, so calling it before initialize throws
 * NullPointerException.
 */
package com.pelvobex.lib;

import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;

public class SincerelyLib {

    private static SincerelyApplication sincerelyApp;

    public static void initialize(SincerelyApplication app) {
        sincerelyApp = app;
        CacheUtil.initializeCache(sincerelyApp);
        injectHelpers();
    }

    private static void injectHelpers() {
        getSincerelyComponent().inject(new CacheUtil());
        getSincerelyComponent().inject(new ApiClient());
        getSincerelyComponent().inject(new ImageUtils());
    }

    public static SincerelyComponent getSincerelyComponent() {
        return sincerelyApp.getSincerelyComponent();
    }
}
