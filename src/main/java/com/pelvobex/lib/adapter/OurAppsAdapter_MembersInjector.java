package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.widget.AbsBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for OurAppsAdapter. Both fields belong to AbsBaseAdapter, so setting
 * them is delegated to that class's injector.
 */
public final class OurAppsAdapter_MembersInjector implements MembersInjector<OurAppsAdapter> {
  private final Provider<Glider> mGliderProvider;

  private final Provider<Bus> mBusProvider;

  /**
   * Providers are stored as given. The null asserts only run when assertions are enabled.
   */
  public OurAppsAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<OurAppsAdapter> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
      return new OurAppsAdapter_MembersInjector(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(OurAppsAdapter instance) {  
    // A null target fails here, before either field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbsBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
  }

}
