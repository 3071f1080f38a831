/*
 * Injects the three @Inject fields of HistorySupportOptionsDialogFragment from Dagger providers.
 * injectMembers sets all three at once, and each static method sets one field. Every call reads
 * provider.get() at that moment, so the provider's scope decides whether instances are shared.
 */
package com.pelvobex.lib.ui.fragments;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.network.ApiClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistorySupportOptionsDialogFragment_MembersInjector implements MembersInjector<HistorySupportOptionsDialogFragment> {
  private final Provider<Bus> mBusProvider;
  private final Provider<Session> mSessionProvider;
  private final Provider<ApiClient> mApiClientProvider;

  /**
   * These asserts run only when the JVM has assertions enabled; otherwise null providers are
   * stored without a check.
   */
  public HistorySupportOptionsDialogFragment_MembersInjector(Provider<Bus> mBusProvider, Provider<Session> mSessionProvider, Provider<ApiClient> mApiClientProvider) {  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mSessionProvider != null;
    this.mSessionProvider = mSessionProvider;
    assert mApiClientProvider != null;
    this.mApiClientProvider = mApiClientProvider;
  }

  public static MembersInjector<HistorySupportOptionsDialogFragment> create(Provider<Bus> mBusProvider, Provider<Session> mSessionProvider, Provider<ApiClient> mApiClientProvider) {  
      return new HistorySupportOptionsDialogFragment_MembersInjector(mBusProvider, mSessionProvider, mApiClientProvider);
  }

  @Override
  public void injectMembers(HistorySupportOptionsDialogFragment instance) {  
    // A null instance fails here with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBus = mBusProvider.get();
    instance.mSession = mSessionProvider.get();
    instance.mApiClient = mApiClientProvider.get();
  }

  /**
   * Sets only the bus field, drawing a fresh value from the given provider.
   */
  public static void injectMBus(HistorySupportOptionsDialogFragment instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMSession(HistorySupportOptionsDialogFragment instance, Provider<Session> mSessionProvider) {
    instance.mSession = mSessionProvider.get();
  }

  public static void injectMApiClient(HistorySupportOptionsDialogFragment instance, Provider<ApiClient> mApiClientProvider) {
    instance.mApiClient = mApiClientProvider.get();
  }

}
