/*
 * Supplies the Otto event Bus by returning whatever BusProvider.getInstance() gives
 * AppModule.provideBus; the factory itself keeps no instance.
 */
package com.pelvobex.lib.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BusFactory implements Factory<com.squareup.otto.Bus> {
  private final AppModule module;

  public BusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.squareup.otto.Bus get() {
    return proxyProvideBus(module);
  }

  public static BusFactory create(AppModule module) {
    return new BusFactory(module);
  }

  /** Proxies {@link AppModule#provideBus()}. */
  public static com.squareup.otto.Bus proxyProvideBus(AppModule instance) {
    // A null bus causes NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
