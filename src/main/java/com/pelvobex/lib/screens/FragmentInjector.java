/*
 * Static setters that each write one collaborator straight into a BaseFragment field, with no
 * checks, so a null argument is stored as is.
 */
package com.pelvobex.lib.screens;

import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public final class FragmentInjector {

    /**
     * Each setter overwrites its field, so calling it twice keeps the last value; fragments read
     * these fields in their own code (marketingHandler in SettingsFragment.onCreate, apiService in
     * StaticPageFragment.initViews), so the setters must run before those methods.
     */
    public static void setEventBus(

            BaseFragment fragment, com.squareup.otto.Bus eventBus) {
        fragment.eventBus = eventBus;
    }

    public static void setImageLoader(

            BaseFragment fragment, ImageLoader imageLoader) {
        fragment.imageLoader = imageLoader;
    }

    public static void setApiService(

            BaseFragment fragment, ApiClient apiService) {
        fragment.apiService = apiService;
    }

    public static void setGiftsRepository(

            BaseFragment fragment, GiftsRepository giftsRepository) {
        fragment.giftsRepository = giftsRepository;
    }

    public static void setAppPrefs(

            BaseFragment fragment, AppPrefs appPrefs) {
        fragment.appPrefs = appPrefs;
    }

    public static void setMarketingHandler(

            BaseFragment fragment, MarketingHandler marketingHandler) {
        fragment.marketingHandler = marketingHandler;
    }
}
