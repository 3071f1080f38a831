/*
 * Dagger member injector for the multi-select recycler adapter: it keeps providers for Glider, Bus
 * and the marketing handler and, on each injectMembers call, writes one fresh value from each into
 * the adapter's inherited fields. create only wraps the constructor.
 */
package com.pelvobex.lib.widget;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultiSelectRecyclerViewAdapter_MembersInjector<T> implements MembersInjector<MultiSelectRecyclerViewAdapter<T>> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  /**
   * Null providers are caught here only when JVM assertions are on; otherwise they fail at the
   * first get().
   */
  public MultiSelectRecyclerViewAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;  
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;  
  }

  public static <T> MembersInjector<MultiSelectRecyclerViewAdapter<T>> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider, Provider<MarketingHandler> mMarketingHandlerProvider) {  
      return new MultiSelectRecyclerViewAdapter_MembersInjector<T>(mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(MultiSelectRecyclerViewAdapter<T> instance) {  
    // A null adapter throws here before any provider is asked for a value.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.mGlider = mGliderProvider.get();  
    instance.mBus = mBusProvider.get();  
    instance.mMarketingHandler = mMarketingHandlerProvider.get();  
  }

}
