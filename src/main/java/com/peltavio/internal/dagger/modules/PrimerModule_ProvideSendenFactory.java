package com.peltavio.internal.dagger.modules;

import android.content.Context;

import com.peltavio.a.a.e;
import com.peltavio.a.a.k;
import com.peltavio.internal.network.EndpointClient;
import com.peltavio.internal.sender.EventSender;

import javax.inject.Provider;

/**
 * Supplies the EventSender that PrimerModule_ProvideEventManagerFactory consumes. The module
 * method is named provideSenden, and a rename in PrimerModule must be mirrored here.
 */
public final class PrimerModule_ProvideSendenFactory
    implements e<EventSender> {
  private final PrimerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EndpointClient> endpointClientProvider;

  public PrimerModule_ProvideSendenFactory(
      PrimerModule module,
      Provider<Context> contextProvider,
      Provider<EndpointClient> endpointClientProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider fails later at
    // get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert endpointClientProvider != null;
    this.endpointClientProvider = endpointClientProvider;
  }

  @Override
  public EventSender get() {
    // The context is resolved before the endpoint client.
    return k.a(
        module.provideSenden(contextProvider.get(), endpointClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static e<EventSender> create(
      PrimerModule module,
      Provider<Context> contextProvider,
      Provider<EndpointClient> endpointClientProvider) {
    return new PrimerModule_ProvideSendenFactory(
        module, contextProvider, endpointClientProvider);
  }
}
