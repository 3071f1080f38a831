/*
 * Supplies GiftProductListRecyclerViewAdapter with the image loader, event bus and marketing
 * handler declared on its base adapter. The static create method and the constructor both keep the
 * three providers. Each injectMembers call then passes each provider, in turn, to the matching
 * base-adapter helper that sets the field on the given instance.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GiftProductListRecyclerViewAdapter_MembersInjector implements MembersInjector<GiftProductListRecyclerViewAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public GiftProductListRecyclerViewAdapter_MembersInjector(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
    // The null checks are Java assertions, active only when assertions are enabled at runtime, so
    // a null provider can otherwise be stored.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<GiftProductListRecyclerViewAdapter> create(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
    return new GiftProductListRecyclerViewAdapter_MembersInjector(mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(GiftProductListRecyclerViewAdapter instance) {
    // Injecting into null throws immediately, before any provider is read or any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
  }
}
