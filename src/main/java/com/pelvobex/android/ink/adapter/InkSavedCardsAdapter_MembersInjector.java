/*
 * Fills an InkSavedCardsAdapter's injected fields from three providers. The constructor checks
 * each provider with assertions, which only run when assertions are enabled. injectMembers hands
 * each provider to the base adapter's static injectors, so the Glider, Bus and MarketingHandler
 * fields belong to AbsRecyclerViewBaseAdapter. create simply calls the constructor.
 */
package com.pelvobex.android.ink.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InkSavedCardsAdapter_MembersInjector implements MembersInjector<InkSavedCardsAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public InkSavedCardsAdapter_MembersInjector(Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<InkSavedCardsAdapter> create(Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new InkSavedCardsAdapter_MembersInjector(mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(InkSavedCardsAdapter instance) {
    // A null instance fails here with NullPointerException, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The order of these three calls does not matter, because each one sets a separate field.
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
  }

}
