/*
 * Supplies an EventsManager by taking a Context, an EventSender and a
 * PrimerActivityLifecycleHandler from their providers and passing them to
 * PrimerModule.provideEventManager. The constructor only stores the module and the three
 * providers, so no dependency is resolved until get() runs. create() is a static shortcut to the
 * same constructor.
 */
package com.peltavio.internal.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.senden.EventSender;

import javax.inject.Provider;

public final class PrimerModule_ProvideEventManagerFactory
    implements Factory<EventsManager> {
  private final PrimerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventSender> eventSenderProvider;

  private final Provider<PrimerActivityLifecycleHandler> lifecycleHandlerProvider;

  public PrimerModule_ProvideEventManagerFactory(
      PrimerModule module,
      Provider<Context> contextProvider,
      Provider<EventSender> eventSenderProvider,
      Provider<PrimerActivityLifecycleHandler> lifecycleHandlerProvider) {
    // These asserts only fire when the JVM runs with assertions enabled; otherwise a null is
    // stored and surfaces as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert eventSenderProvider != null;
    this.eventSenderProvider = eventSenderProvider;
    assert lifecycleHandlerProvider != null;
    this.lifecycleHandlerProvider = lifecycleHandlerProvider;
  }

  @Override
  public EventsManager get() {
    // Each call asks all three providers again, left to right as Java evaluates arguments, and
    // this class keeps no cached instance; a null result from the module throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideEventManager(
            contextProvider.get(), eventSenderProvider.get(), lifecycleHandlerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventsManager> create(
      PrimerModule module,
      Provider<Context> contextProvider,
      Provider<EventSender> eventSenderProvider,
      Provider<PrimerActivityLifecycleHandler> lifecycleHandlerProvider) {
    return new PrimerModule_ProvideEventManagerFactory(
        module, contextProvider, eventSenderProvider, lifecycleHandlerProvider);
  }
}
