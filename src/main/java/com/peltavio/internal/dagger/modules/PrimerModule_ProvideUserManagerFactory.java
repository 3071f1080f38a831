/*
 * Assembles a UserManager from a DynamicVariableManager, SharedPreferences, an EndpointClient and
 * an EventsManager, each resolved through its own Provider and passed to
 * PrimerModule.provideUserManager. The constructor only stores references, so building those four
 * happens inside get(). UserManager is also the type that the flow manager factory takes through a
 * provider.
 */
package com.peltavio.internal.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.network.EndpointClient;

import javax.inject.Provider;

public final class PrimerModule_ProvideUserManagerFactory
    implements Factory<UserManager> {
  private final PrimerModule module;

  private final Provider<DynamicVariableManager> dynamicVariableManagerProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<EndpointClient> endpointClientProvider;

  private final Provider<EventsManager> eventsManagerProvider;

  public PrimerModule_ProvideUserManagerFactory(
      PrimerModule module,
      Provider<DynamicVariableManager> dynamicVariableManagerProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<EndpointClient> endpointClientProvider,
      Provider<EventsManager> eventsManagerProvider) {
    // Each assert runs only with assertions enabled; without them, a null provider is accepted and
    // fails on the first get().
    assert module != null;
    this.module = module;
    assert dynamicVariableManagerProvider != null;
    this.dynamicVariableManagerProvider = dynamicVariableManagerProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert endpointClientProvider != null;
    this.endpointClientProvider = endpointClientProvider;
    assert eventsManagerProvider != null;
    this.eventsManagerProvider = eventsManagerProvider;
  }

  @Override
  public UserManager get() {
    // All four providers are asked left to right on every call, DynamicVariableManager first and
    // EventsManager last, with no caching here; a null module result raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUserManager(
            dynamicVariableManagerProvider.get(),
            prefsProvider.get(),
            endpointClientProvider.get(),
            eventsManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut that returns a new factory typed as Factory rather than as this class.
   */
  public static Factory<UserManager> create(
      PrimerModule module,
      Provider<DynamicVariableManager> dynamicVariableManagerProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<EndpointClient> endpointClientProvider,
      Provider<EventsManager> eventsManagerProvider) {
    return new PrimerModule_ProvideUserManagerFactory(
        module,
        dynamicVariableManagerProvider,
        prefsProvider,
        endpointClientProvider,
        eventsManagerProvider);
  }
}
