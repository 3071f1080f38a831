/*
 * Sets CacheUtil.sBus from a Provider<Bus>; each injectMembers call takes a fresh get() from the
 * provider.
 */
package com.pelvobex.lib.util.android;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CacheUtil_MembersInjector implements MembersInjector<CacheUtil> {
  private final Provider<Bus> sBusProvider;

  public CacheUtil_MembersInjector(Provider<Bus> sBusProvider) {
    // The assert fires only when JVM assertions are enabled.
    assert sBusProvider != null;
    this.sBusProvider = sBusProvider;
  }

  public static MembersInjector<CacheUtil> create(Provider<Bus> sBusProvider) {
    return new CacheUtil_MembersInjector(sBusProvider);
  }

  @Override
  public void injectMembers(CacheUtil instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sBus = sBusProvider.get();
  }

  /**
   * Static form that sets the field without injectMembers' null check.
   */
  public static void injectSBus(CacheUtil instance, Provider<Bus> sBusProvider) {
    instance.sBus = sBusProvider.get();
  }
}
