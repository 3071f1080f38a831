/*
 * Fills BaseFragment's injected fields from Dagger providers. The constructor, or create, stores
 * one provider per field. injectMembers then calls each provider's get once and assigns the
 * results in field order. Each static inject method sets a single field from a provider passed in.
 * The protected fields can be written directly because this class is in the same package.
 */
package com.pelvobex.lib.ui.fragments;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<Bus> mBusProvider;
  private final Provider<Glider> mGliderProvider;
  private final Provider<ApiClient> mApiClientProvider;
  private final Provider<Session> mSessionProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public BaseFragment_MembersInjector(Provider<Bus> mBusProvider, Provider<Glider> mGliderProvider, Provider<ApiClient> mApiClientProvider, Provider<Session> mSessionProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
    // These checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, at its first get.
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mApiClientProvider != null;
    this.mApiClientProvider = mApiClientProvider;
    assert mSessionProvider != null;
    this.mSessionProvider = mSessionProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<Bus> mBusProvider, Provider<Glider> mGliderProvider, Provider<ApiClient> mApiClientProvider, Provider<Session> mSessionProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new BaseFragment_MembersInjector(mBusProvider, mGliderProvider, mApiClientProvider, mSessionProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {  
    // A null target is rejected up front with an explicit message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get returns a new or shared object depends on how each provider is bound.
    instance.mBus = mBusProvider.get();
    instance.mGlider = mGliderProvider.get();
    instance.mApiClient = mApiClientProvider.get();
    instance.mSession = mSessionProvider.get();
    instance.mMarketingHandler = mMarketingHandlerProvider.get();
  }

  /**
   * Sets only the bus field, so a single dependency can be injected without the others.
   */
  public static void injectMBus(BaseFragment instance, Provider<Bus> mBusProvider) {  
    instance.mBus = mBusProvider.get();
  }

  public static void injectMGlider(BaseFragment instance, Provider<Glider> mGliderProvider) {  
    instance.mGlider = mGliderProvider.get();
  }

  public static void injectMApiClient(BaseFragment instance, Provider<ApiClient> mApiClientProvider) {  
    instance.mApiClient = mApiClientProvider.get();
  }

  public static void injectMSession(BaseFragment instance, Provider<Session> mSessionProvider) {  
    instance.mSession = mSessionProvider.get();
  }

  public static void injectMMarketingHandler(BaseFragment instance, Provider<MarketingHandler> mMarketingHandlerProvider) {  
    instance.mMarketingHandler = mMarketingHandlerProvider.get();
  }
}
