/*
 * Supplies the otto Bus by delegating to AppModule.createBus, which returns BusProvider's shared
 * instance, and rejects a null return with Preconditions.checkNotNull. It needs no other
 * providers.
 */
package com.pelvobex.cardslib.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BusFactory implements Factory<com.squareup.otto.Bus> {
  private final AppModule module;

  public BusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.squareup.otto.Bus get() {
    return createBus();
  }

  public com.squareup.otto.Bus createBus() {
    return provideBus(module);
  }

  public static BusFactory create(AppModule module) {
    return new BusFactory(module);
  }

  /**
   * This static form lets callers obtain the bus without creating a factory instance.
   */
  public static com.squareup.otto.Bus provideBus(AppModule instance) {
    return Preconditions.checkNotNull(instance.createBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
