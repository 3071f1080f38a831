package com.pelvobex.lib.di;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.image.ImageUtils;

/**
 * Sets up the cache and injects dependencies into the shared helper instances.
 */
public class AppBootstrap {

    public static void init(){
        // Runs before registerInjections, so the cache is initialised before any injected instance
        // is created.
        ReservoirCache.initCache(GiftsManager.getInstance().getApplication());

        registerInjections();
    }

    /**
     * This is where each instance that is meant to be injected gets registered
     */
    private static void registerInjections(){
        //class still needs to be added to interface
        //inject dependencies into themselves
        getInjector().inject(new ReservoirCache());
        // Each call builds a new instance and looks up the component again.
        getInjector().inject(new ApiClient());
        getInjector().inject(new GiftsRepository());
        getInjector().inject(new ImageUtils());
    }

    public static Injector getInjector() {
        // GiftsManager must already hold its component before this is called.
        return GiftsManager.getInstance().getComponent();
    }
}
