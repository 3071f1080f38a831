/*
 * Fills the five injected fields of NewBaseActivity from Dagger providers. The constructor stores
 * one Provider per field. injectMembers calls get() on each and assigns the results directly,
 * which works because the fields are protected and in the same package. The static inject helpers
 * set a single field from a given provider.
 */
package com.pelvobex.lib.ui.activities;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewBaseActivity_MembersInjector implements MembersInjector<NewBaseActivity> {
    private final Provider<Glider> mGliderProvider;
    private final Provider<ApiClient> mApiClientProvider;
    private final Provider<Session> mSessionProvider;
    private final Provider<Bus> mBusProvider;
    private final Provider<MarketingHandler> mMarketingHandlerProvider;

    public NewBaseActivity_MembersInjector(Provider<Glider> mGliderProvider,
                                           Provider<ApiClient> mApiClientProvider,
                                           Provider<Session> mSessionProvider,
                                           Provider<Bus> mBusProvider,
                                           Provider<MarketingHandler> mMarketingHandlerProvider) {
        // These asserts only run when JVM assertions are enabled. Otherwise a null provider is
        // accepted here and fails only when get() is called.
        assert mGliderProvider != null;
        this.mGliderProvider = mGliderProvider;
        assert mApiClientProvider != null;
        this.mApiClientProvider = mApiClientProvider;
        assert mSessionProvider != null;
        this.mSessionProvider = mSessionProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
        assert mMarketingHandlerProvider != null;
        this.mMarketingHandlerProvider = mMarketingHandlerProvider;
    }

    /**
     * A static factory that does the same thing as calling the constructor.
     */
    public static MembersInjector<NewBaseActivity> create(Provider<Glider> mGliderProvider,
                                                          Provider<ApiClient> mApiClientProvider,
                                                          Provider<Session> mSessionProvider,
                                                          Provider<Bus> mBusProvider,
                                                          Provider<MarketingHandler> mMarketingHandlerProvider) {
        return new NewBaseActivity_MembersInjector(mGliderProvider, mApiClientProvider, mSessionProvider, mBusProvider, mMarketingHandlerProvider);
    }

    @Override
    public void injectMembers(NewBaseActivity instance) {
        // A null target is rejected up front with a clear message, instead of failing on the first
        // field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called once per field on each injection. Whether repeated injections share
        // instances depends on each provider's scope.
        instance.mGlider = mGliderProvider.get();
        instance.mApiClient = mApiClientProvider.get();
        instance.mSession = mSessionProvider.get();
        instance.mBus = mBusProvider.get();
        instance.mMarketingHandler = mMarketingHandlerProvider.get();
    }

    /**
     * Each static helper sets only its own field, so one dependency can be supplied without
     * building a full injector.
     */
    public static void injectMGlider(NewBaseActivity instance, Provider<Glider> mGliderProvider) {
        instance.mGlider = mGliderProvider.get();
    }

    public static void injectMApiClient(NewBaseActivity instance, Provider<ApiClient> mApiClientProvider) {
        instance.mApiClient = mApiClientProvider.get();
    }

    public static void injectMSession(NewBaseActivity instance, Provider<Session> mSessionProvider) {
        instance.mSession = mSessionProvider.get();
    }

    public static void injectMBus(NewBaseActivity instance, Provider<Bus> mBusProvider) {
        instance.mBus = mBusProvider.get();
    }

    public static void injectMMarketingHandler(NewBaseActivity instance, Provider<MarketingHandler> mMarketingHandlerProvider) {
        instance.mMarketingHandler = mMarketingHandlerProvider.get();
    }

}
