/*
 * Fills the adapter's inherited Glider, Bus and MarketingHandler fields from the providers it was
 * built with. It does this through the base adapter's static field setters, so the base class owns
 * how each field is assigned. create builds it from the three providers, and each provider is
 * asserted non-null in the constructor.
 */
package com.pelvobex.android.ink.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InkCardCategoriesAdapter_MembersInjector implements MembersInjector<InkCardCategoriesAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public InkCardCategoriesAdapter_MembersInjector(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<InkCardCategoriesAdapter> create(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {
    return new InkCardCategoriesAdapter_MembersInjector(
        mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(InkCardCategoriesAdapter instance) {
    // A null instance fails at once with a NullPointerException instead of reaching the setters.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each setter receives the provider itself, so the base adapter's helper decides when to
    // obtain the value.
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(
        instance, mMarketingHandlerProvider);
  }
}
