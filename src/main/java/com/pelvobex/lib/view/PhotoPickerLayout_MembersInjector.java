/*
 * Dagger members injector for PhotoPickerLayout. It keeps five providers, given to create or the
 * constructor. On injectMembers it passes each provider to the matching static helper of
 * InjectedRelativeLayout's injector, so only the fields inherited from that parent are filled.
 */
package com.pelvobex.lib.view;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout_MembersInjector;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoPickerLayout_MembersInjector implements MembersInjector<PhotoPickerLayout> {
  private final Provider<Glider> mGliderProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<ApiClient> mApiClientProvider;

  private final Provider<Session> mSessionProvider;

  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public PhotoPickerLayout_MembersInjector(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<ApiClient> mApiClientProvider,
      Provider<Session> mSessionProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored unchecked.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mApiClientProvider != null;
    this.mApiClientProvider = mApiClientProvider;
    assert mSessionProvider != null;
    this.mSessionProvider = mSessionProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  @Override
  public void injectMembers(PhotoPickerLayout instance) {
    // A null target is rejected up front, so the exception names the cause rather than surfacing
    // inside one of the helpers.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each helper receives the provider itself rather than a value, in the same order as the
    // constructor parameters.
    InjectedRelativeLayout_MembersInjector.injectMGlider(instance, mGliderProvider);
    InjectedRelativeLayout_MembersInjector.injectMBus(instance, mBusProvider);
    InjectedRelativeLayout_MembersInjector.injectMApiClient(instance, mApiClientProvider);
    InjectedRelativeLayout_MembersInjector.injectMSession(instance, mSessionProvider);
    InjectedRelativeLayout_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
  }

  /**
   * Static factory with the same parameters and checks as the constructor.
   */
  public static MembersInjector<PhotoPickerLayout> create(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<ApiClient> mApiClientProvider,
      Provider<Session> mSessionProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new PhotoPickerLayout_MembersInjector(mGliderProvider, mBusProvider, mApiClientProvider, mSessionProvider, mMarketingHandlerProvider);
  }
}
