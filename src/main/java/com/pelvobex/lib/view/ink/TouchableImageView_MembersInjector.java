/*
 * Dagger members injector that fills the Glider and Bus fields of a TouchableImageView from
 * providers. injectMembers sets both fields, calling each provider's get once per injection, and
 * the static helpers set a single field.
 */
package com.pelvobex.lib.view.ink;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TouchableImageView_MembersInjector implements MembersInjector<TouchableImageView> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public TouchableImageView_MembersInjector(
      Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // and throws at its first get.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<TouchableImageView> create(
      Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
      return new TouchableImageView_MembersInjector(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(TouchableImageView instance) {
    // A null instance fails here, before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mGlider = mGliderProvider.get();
    instance.mBus = mBusProvider.get();
  }

  /**
   * There is no null check here, so a null instance throws NullPointerException on the field
   * write.
   */
  public static void injectMGlider(TouchableImageView instance, Provider<Glider> mGliderProvider) {
    instance.mGlider = mGliderProvider.get();
  }

  public static void injectMBus(TouchableImageView instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
