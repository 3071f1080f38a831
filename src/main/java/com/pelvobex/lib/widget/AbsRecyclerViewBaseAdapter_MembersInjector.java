/*
 * Dagger member injector for the recycler base adapter: it holds providers for Glider, Bus and the
 * marketing handler, and injectMembers writes one fresh value from each into the adapter's
 * matching fields. The static injectM methods set a single field from a given provider, so a
 * caller can fill one dependency without the others. create only wraps the constructor.
 */
package com.pelvobex.lib.widget;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsRecyclerViewBaseAdapter_MembersInjector<T> implements MembersInjector<AbsRecyclerViewBaseAdapter<T>> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  /**
   * The asserts are active only with JVM assertions enabled; without them a null provider is
   * accepted here and fails at its first get().
   */
  public AbsRecyclerViewBaseAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;  
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;  
  }

  public static <T> MembersInjector<AbsRecyclerViewBaseAdapter<T>> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new AbsRecyclerViewBaseAdapter_MembersInjector<T>(mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(AbsRecyclerViewBaseAdapter<T> instance) {  
    // A null adapter fails here with a clear message rather than at the first field write.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.mGlider = mGliderProvider.get();  
    instance.mBus = mBusProvider.get();  
    instance.mMarketingHandler = mMarketingHandlerProvider.get();  
  }

  /**
   * Unlike injectMembers, these helpers do not check instance for null, so a null instance throws
   * on the field write.
   */
  public static <T> void injectMGlider(AbsRecyclerViewBaseAdapter<T> instance, Provider<Glider> mGliderProvider) {  
    instance.mGlider = mGliderProvider.get();  
  }  

  public static <T> void injectMBus(AbsRecyclerViewBaseAdapter<T> instance, Provider<Bus> mBusProvider) {  
    instance.mBus = mBusProvider.get();  
  }  

  public static <T> void injectMMarketingHandler(AbsRecyclerViewBaseAdapter<T> instance, Provider<MarketingHandler> mMarketingHandlerProvider) {  
    instance.mMarketingHandler = mMarketingHandlerProvider.get();  
  }

}
