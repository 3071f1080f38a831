/*
 * Dagger members injector for PostCheckoutView. On injectMembers it fills the fields inherited
 * from InjectedRelativeLayout through that parent injector's static helpers. It then sets
 * PostCheckoutView's own mBus with a further get from the same bus provider.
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

public final class PostCheckoutView_MembersInjector implements MembersInjector<PostCheckoutView> {
  private final Provider<Glider> mGliderProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<ApiClient> mApiClientProvider;

  private final Provider<Session> mSessionProvider;

  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public PostCheckoutView_MembersInjector(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<ApiClient> mApiClientProvider,
      Provider<Session> mSessionProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
    // These asserts run only with assertions enabled; otherwise a null provider is kept without a
    // check.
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
  public void injectMembers(PostCheckoutView instance) {
    // Null is rejected before any field write, so a failed call leaves nothing half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent's five fields come first, so InjectedRelativeLayout's members are filled before
    // the subclass field.
    InjectedRelativeLayout_MembersInjector.injectMGlider(instance, mGliderProvider);
    InjectedRelativeLayout_MembersInjector.injectMBus(instance, mBusProvider);
    InjectedRelativeLayout_MembersInjector.injectMApiClient(instance, mApiClientProvider);
    InjectedRelativeLayout_MembersInjector.injectMSession(instance, mSessionProvider);
    InjectedRelativeLayout_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
    // This is PostCheckoutView's own mBus, which its constructor registers on the bus right after
    // injection. It is filled by a separate get call, apart from the parent's bus field.
    instance.mBus = mBusProvider.get();
  }

  /**
   * Static factory with the same parameters and null checks as the constructor.
   */
  public static MembersInjector<PostCheckoutView> create(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<ApiClient> mApiClientProvider,
      Provider<Session> mSessionProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new PostCheckoutView_MembersInjector(mGliderProvider, mBusProvider, mApiClientProvider, mSessionProvider, mMarketingHandlerProvider);
  }

  /**
   * Sets only the subclass's mBus from the given provider, without touching the inherited fields.
   */
  public static void injectMBus(PostCheckoutView instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
