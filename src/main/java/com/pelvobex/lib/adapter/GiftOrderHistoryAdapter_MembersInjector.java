/*
 * Injects the three dependencies GiftOrderHistoryAdapter inherits from its base adapter: the image
 * loader, the event bus and the marketing handler. The providers are stored at construction, and
 * each injectMembers call hands them to the base adapter's injector helpers, which set the
 * instance's fields.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GiftOrderHistoryAdapter_MembersInjector implements MembersInjector<GiftOrderHistoryAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public GiftOrderHistoryAdapter_MembersInjector(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
    // These assertions only run when the JVM has assertions enabled; otherwise a null provider is
    // stored without complaint.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<GiftOrderHistoryAdapter> create(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
    return new GiftOrderHistoryAdapter_MembersInjector(mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(GiftOrderHistoryAdapter instance) {
    // A null target fails fast with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
  }
}
