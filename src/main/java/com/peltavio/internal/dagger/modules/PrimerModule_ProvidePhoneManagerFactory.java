/*
 * Produces a PhoneManager by taking an EndpointClient from its provider and passing it to
 * PrimerModule.providePhoneManager, with a null check on the result.
 */
package com.peltavio.internal.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.manager.PhoneManager;
import com.peltavio.internal.network.EndpointClient;

import javax.inject.Provider;

public final class PrimerModule_ProvidePhoneManagerFactory
    implements Factory<PhoneManager> {
  private final PrimerModule module;

  private final Provider<EndpointClient> endpointClientProvider;

  public PrimerModule_ProvidePhoneManagerFactory(
      PrimerModule module, Provider<EndpointClient> endpointClientProvider) {
    // Only enforced when assertions are enabled; a null module otherwise fails at the first get().
    assert module != null;
    this.module = module;
    assert endpointClientProvider != null;
    this.endpointClientProvider = endpointClientProvider;
  }

  @Override
  public PhoneManager get() {
    // The EndpointClient is requested on every call, so whether the same client is reused is
    // decided by that provider, not by this class.
    return Preconditions.checkNotNull(
        module.providePhoneManager(endpointClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhoneManager> create(
      PrimerModule module, Provider<EndpointClient> endpointClientProvider) {
    return new PrimerModule_ProvidePhoneManagerFactory(
        module, endpointClientProvider);
  }
}
