/*
 * Fills a NewHorizontalGalleryAdapter's Glider, Bus and MarketingHandler dependencies for Dagger.
 * The constructor, or create, stores three providers. injectMembers then passes each provider to
 * the matching static injector of AbsRecyclerViewBaseAdapter_MembersInjector. Nothing is injected
 * until injectMembers is called on a concrete adapter.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewHorizontalGalleryAdapter_MembersInjector implements MembersInjector<NewHorizontalGalleryAdapter> {
  private final Provider<Glider> mGliderProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  /**
   * These asserts only run when the JVM has assertions enabled. Otherwise a null provider is
   * stored without any complaint at construction time.
   */
  public NewHorizontalGalleryAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<NewHorizontalGalleryAdapter> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new NewHorizontalGalleryAdapter_MembersInjector(mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(NewHorizontalGalleryAdapter instance) {  
    // A null instance fails fast, before any of the three injectors is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is passed on as is, not resolved here, so how and when get() is used is up to
    // the base injector.
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
  }

}
