/*
 * Supplies the ApiClient dependency to an InkProductHandler by reading it from a Provider. It
 * writes the package-visible mApiClient field directly, so that field must stay non-private and in
 * this package.
 */
package com.pelvobex.android.ink.handlers;

import com.pelvobex.lib.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InkProductHandler_MembersInjector
    implements MembersInjector<InkProductHandler> {
  private final Provider<ApiClient> mApiClientProvider;

  public InkProductHandler_MembersInjector(Provider<ApiClient> mApiClientProvider) {
    assert mApiClientProvider != null;
    this.mApiClientProvider = mApiClientProvider;
  }

  public static MembersInjector<InkProductHandler> create(Provider<ApiClient> mApiClientProvider) {
    return new InkProductHandler_MembersInjector(mApiClientProvider);
  }

  @Override
  public void injectMembers(InkProductHandler instance) {
    // A null instance fails immediately with a descriptive message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiClient = mApiClientProvider.get();
  }

  public static void injectMApiClient(
      InkProductHandler instance, Provider<ApiClient> mApiClientProvider) {
    instance.mApiClient = mApiClientProvider.get();
  }
}
