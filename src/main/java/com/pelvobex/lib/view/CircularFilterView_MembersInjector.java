/*
 * A Dagger members injector for CircularFilterView that fills its Glider and Bus fields from two
 * providers. create wraps the providers, injectMembers sets both fields on a non-null instance,
 * and the static methods set one field each.
 */
package com.pelvobex.lib.view;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class CircularFilterView_MembersInjector
    implements MembersInjector<CircularFilterView> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public CircularFilterView_MembersInjector(
      Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    // Assertions run only when enabled, so a null provider may pass construction and fail later at
    // get().
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<CircularFilterView> create(
      Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    return new CircularFilterView_MembersInjector(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(CircularFilterView instance) {
    // A null view is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again; whether that yields a shared or new object depends on how
    // the provider is scoped.
    instance.mGlider = mGliderProvider.get();
    instance.mBus = mBusProvider.get();
  }

  public static void injectMGlider(
      CircularFilterView instance, Provider<Glider> mGliderProvider) {
    instance.mGlider = mGliderProvider.get();
  }

  public static void injectMBus(CircularFilterView instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
