/*
 * Supplies a Braintree DropInRequest; AppModule.provideDropInRequest constructs a new,
 * unconfigured request each time get() is called, so callers set options on their own copy.
 */
package com.pelvobex.lib.di;

import com.braintreepayments.api.dropin.DropInRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DropInRequestFactory implements Factory<DropInRequest> {
  private final AppModule module;

  public DropInRequestFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DropInRequest get() {
    return proxyProvideDropInRequest(module);
  }

  public static DropInRequestFactory create(AppModule module) {
    return new DropInRequestFactory(module);
  }

  /** Proxies {@link AppModule#provideDropInRequest()}. */
  public static DropInRequest proxyProvideDropInRequest(AppModule instance) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDropInRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
