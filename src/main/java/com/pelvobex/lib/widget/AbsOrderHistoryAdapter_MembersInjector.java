/*
 * Dagger member injector that fills an order-history adapter's mGlider and mBus fields from two
 * providers. create wraps the constructor, and each injectMembers call asks every provider for a
 * value again.
 */
package com.pelvobex.lib.widget;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsOrderHistoryAdapter_MembersInjector<T> implements MembersInjector<AbsOrderHistoryAdapter<T>> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public AbsOrderHistoryAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
    // These checks only run when JVM assertions are enabled; otherwise a null provider fails
    // later, at its first get().
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;  
  }

  public static <T> MembersInjector<AbsOrderHistoryAdapter<T>> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
      return new AbsOrderHistoryAdapter_MembersInjector<T>(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(AbsOrderHistoryAdapter<T> instance) {  
    // A null target throws at once instead of failing on the first field write.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.mGlider = mGliderProvider.get();  
    instance.mBus = mBusProvider.get();  
  }

}
