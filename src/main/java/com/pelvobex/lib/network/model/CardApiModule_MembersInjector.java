/*
 * Fills the mApiClient field of a CardApiModule from a Provider, either through injectMembers or
 * through the static injectMApiClient. Each call takes a new value from the provider.
 */
package com.pelvobex.lib.network.model;

import com.pelvobex.lib.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardApiModule_MembersInjector implements MembersInjector<CardApiModule> {
  private final Provider<ApiClient> mApiClientProvider;

  public CardApiModule_MembersInjector(Provider<ApiClient> mApiClientProvider) {  
    assert mApiClientProvider != null;
    this.mApiClientProvider = mApiClientProvider;
  }

  public static MembersInjector<CardApiModule> create(Provider<ApiClient> mApiClientProvider) {  
      return new CardApiModule_MembersInjector(mApiClientProvider);
  }

  @Override
  public void injectMembers(CardApiModule instance) {
    // A null instance is rejected here with a NullPointerException before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiClient = mApiClientProvider.get();
  }

  /**
   * Unlike injectMembers, this makes no null check on the instance.
   */
  public static void injectMApiClient(CardApiModule instance, Provider<ApiClient> mApiClientProvider) {
    instance.mApiClient = mApiClientProvider.get();
  }
}
