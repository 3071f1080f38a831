/*
 * Fills the ApiClient and Bus fields of a CardDeepLinkHandler from Dagger providers. create stores
 * both providers in a new injector, injectMembers reads each provider on every call and writes the
 * results into the handler, and the two static methods each set one field from a provider passed
 * in.
 */
package com.pelvobex.lib.handlers;

import com.pelvobex.lib.network.ApiClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardDeepLinkHandler_MembersInjector implements MembersInjector<CardDeepLinkHandler> {
  private final Provider<ApiClient> mApiClientProvider;
  private final Provider<Bus> mBusProvider;

  public CardDeepLinkHandler_MembersInjector(Provider<ApiClient> mApiClientProvider, Provider<Bus> mBusProvider) {  
    assert mApiClientProvider != null;
    this.mApiClientProvider = mApiClientProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<CardDeepLinkHandler> create(Provider<ApiClient> mApiClientProvider, Provider<Bus> mBusProvider) {  
      return new CardDeepLinkHandler_MembersInjector(mApiClientProvider, mBusProvider);
  }

  @Override
  public void injectMembers(CardDeepLinkHandler instance) {  
    // A null target is rejected with an explicit message before either provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether handlers share one instance depends on that
    // provider's scope.
    instance.mApiClient = mApiClientProvider.get();
    instance.mBus = mBusProvider.get();
  }

  public static void injectMApiClient(CardDeepLinkHandler instance, Provider<ApiClient> mApiClientProvider) {
    instance.mApiClient = mApiClientProvider.get();
  }

  public static void injectMBus(CardDeepLinkHandler instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
