/*
 * Fills an adapter's mGlider and mBus fields from two providers; create wraps the providers,
 * injectMembers asks each provider anew on every call, and the static helpers set one field each.
 */
package com.pelvobex.lib.widget;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector filling the Glider and Bus fields declared on {@link AbsBaseAdapter}.
 */
public final class AbsBaseAdapter_MembersInjector<T> implements MembersInjector<AbsBaseAdapter<T>> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public AbsBaseAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    this.mGliderProvider = mGliderProvider;
    this.mBusProvider = mBusProvider;
  }

  public static <T> MembersInjector<AbsBaseAdapter<T>> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    return new AbsBaseAdapter_MembersInjector<T>(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(AbsBaseAdapter<T> instance) {
    // A null adapter fails at once with NullPointerException rather than partway through.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the fields directly, which works because they are protected and this class shares
    // the adapter's package.
    instance.mGlider = mGliderProvider.get();
    instance.mBus = mBusProvider.get();
  }

  public static <T> void injectMGlider(AbsBaseAdapter<T> instance, Provider<Glider> mGliderProvider) {
    instance.mGlider = mGliderProvider.get();
  }

  public static <T> void injectMBus(AbsBaseAdapter<T> instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
