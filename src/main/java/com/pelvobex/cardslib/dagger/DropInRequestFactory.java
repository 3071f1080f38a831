/*
 * Supplies a DropInRequest by delegating to AppModule.provideDropInRequest and null-checking the
 * result. It depends only on the module.
 */
package com.pelvobex.cardslib.dagger;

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
    return createDropInRequest();
  }

  public DropInRequest createDropInRequest() {
    return provideDropInRequest(module);
  }

  public static DropInRequestFactory create(AppModule module) {
    return new DropInRequestFactory(module);
  }

  /**
   * Because the module builds a fresh request each time, callers may configure the returned object
   * without affecting other injections.
   */
  public static DropInRequest provideDropInRequest(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDropInRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
