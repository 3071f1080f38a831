/*
 * Supplies an EventSender by passing a Context and an EndpointClient to
 * PrimerModule.provideSenden. The fields are fixed at construction and read only in get().
 * EventSender is the same type that the event manager factory asks for through its own provider.
 */
package com.peltavio.internal.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.network.EndpointClient;
import com.peltavio.internal.senden.EventSender;

import javax.inject.Provider;

public final class PrimerModule_ProvideSendenFactory
    implements Factory<EventSender> {
  private final PrimerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EndpointClient> endpointClientProvider;

  public PrimerModule_ProvideSendenFactory(
      PrimerModule module,
      Provider<Context> contextProvider,
      Provider<EndpointClient> endpointClientProvider) {
    // These checks run only with assertions enabled; otherwise a null provider is kept and fails
    // when get() calls it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert endpointClientProvider != null;
    this.endpointClientProvider = endpointClientProvider;
  }

  @Override
  public EventSender get() {
    // Context is fetched before EndpointClient on every call, and a null EventSender from the
    // module is turned into a NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideSenden(contextProvider.get(), endpointClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventSender> create(
      PrimerModule module,
      Provider<Context> contextProvider,
      Provider<EndpointClient> endpointClientProvider) {
    return new PrimerModule_ProvideSendenFactory(
        module, contextProvider, endpointClientProvider);
  }
}
