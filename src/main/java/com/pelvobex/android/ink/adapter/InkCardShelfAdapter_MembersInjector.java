/*
 * Dagger-generated injector that fills the three fields the shelf adapter inherits from its base
 * adapter. It keeps a provider for each dependency, and each injection asks every provider for a
 * value and passes it to the base adapter's injector methods.
 */
package com.pelvobex.android.ink.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InkCardShelfAdapter_MembersInjector implements MembersInjector<InkCardShelfAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public InkCardShelfAdapter_MembersInjector(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
    // These asserts only run when the JVM has assertions enabled. Otherwise null providers are
    // accepted silently.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<InkCardShelfAdapter> create(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new InkCardShelfAdapter_MembersInjector(mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(InkCardShelfAdapter instance) {  
    // Injecting into null fails at once with an explicit NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field is set from the base class injector, so the adapter gets the same glider, bus and
    // marketing handler wiring as the other subclasses.
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
  }
}
