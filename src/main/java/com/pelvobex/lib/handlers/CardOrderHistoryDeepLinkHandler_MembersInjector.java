/*
 * Sets the mApiClient field of a CardOrderHistoryDeepLinkHandler from a Provider<ApiClient>, as a
 * Dagger MembersInjector. The provider is stored once, and get() is called again on every
 * injection. Whether handlers share one ApiClient therefore depends on how that provider is
 * scoped.
 */
package com.pelvobex.lib.handlers;

import com.pelvobex.lib.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardOrderHistoryDeepLinkHandler_MembersInjector
        implements MembersInjector<CardOrderHistoryDeepLinkHandler> {

    private final Provider<ApiClient> mApiClientProvider;

    public CardOrderHistoryDeepLinkHandler_MembersInjector(Provider<ApiClient> mApiClientProvider) {
        assert mApiClientProvider != null;
        this.mApiClientProvider = mApiClientProvider;
    }

    public static MembersInjector<CardOrderHistoryDeepLinkHandler> create(
            Provider<ApiClient> mApiClientProvider) {
        return new CardOrderHistoryDeepLinkHandler_MembersInjector(mApiClientProvider);
    }

    @Override
    public void injectMembers(CardOrderHistoryDeepLinkHandler instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.mApiClient = mApiClientProvider.get();
    }

    public static void injectMApiClient(CardOrderHistoryDeepLinkHandler instance,
            Provider<ApiClient> mApiClientProvider) {
        // Static form that takes the provider per call and sets the field directly, without an
        // injector instance or the null check done in injectMembers.
        instance.mApiClient = mApiClientProvider.get();
    }

}
