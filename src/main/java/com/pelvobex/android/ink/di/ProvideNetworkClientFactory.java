/*
 * Exposes InkModule's billing client to the graph. Each get creates a new
 * InkBillingNetworkService, because the module method constructs one on every call, and a null
 * result fails immediately.
 */
package com.pelvobex.android.ink.di;

import com.pelvobex.android.ink.network.InkBillingNetworkService;

public final class ProvideNetworkClientFactory implements dagger.internal.Factory<InkBillingNetworkService> {
  private final InkModule module;

  public ProvideNetworkClientFactory(InkModule module) {
    this.module = module;
  }

  @Override
  public InkBillingNetworkService get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideNetworkClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideNetworkClientFactory create(InkModule module) {
    return new ProvideNetworkClientFactory(module);
  }
}
