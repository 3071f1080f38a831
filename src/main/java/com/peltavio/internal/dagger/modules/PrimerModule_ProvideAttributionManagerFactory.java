/*
 * Supplies the AttributionManager through PrimerModule.provideAttributionManager. get() pulls a
 * Context, SharedPreferences, DynamicVariableManager and EndpointClient from its four providers,
 * in that order, and passes them to the module, which runs init() on the new manager before
 * returning it. The factory caches nothing, so each get() repeats this work; checkNotNull turns a
 * null result into a NullPointerException with the given message.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.network.EndpointClient;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PrimerModule_ProvideAttributionManagerFactory implements Factory<AttributionManager>{
  private final PrimerModule module;
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<SharedPreferences> prefsProvider;
  private final javax.inject.Provider<DynamicVariableManager> dynamicVariableManagerProvider;
  private final javax.inject.Provider<EndpointClient> endpointClientProvider;

  /**
   * Every argument is required; the assert lines reject nulls only when the JVM runs with
   * assertions enabled.
   */
  public PrimerModule_ProvideAttributionManagerFactory(PrimerModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SharedPreferences> prefsProvider, javax.inject.Provider<DynamicVariableManager> dynamicVariableManagerProvider, javax.inject.Provider<EndpointClient> endpointClientProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert dynamicVariableManagerProvider != null;
    this.dynamicVariableManagerProvider = dynamicVariableManagerProvider;
    assert endpointClientProvider != null;
    this.endpointClientProvider = endpointClientProvider;
  }

  @Override
  public AttributionManager get() {  
    // Dependencies are fetched only when get() is called, not when the factory is built, so the
    // providers just need to be ready before first use.
    return checkNotNull(module.provideAttributionManager(contextProvider.get(), prefsProvider.get(), dynamicVariableManagerProvider.get(), endpointClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AttributionManager> create(PrimerModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SharedPreferences> prefsProvider, javax.inject.Provider<DynamicVariableManager> dynamicVariableManagerProvider, javax.inject.Provider<EndpointClient> endpointClientProvider) {  
    return new PrimerModule_ProvideAttributionManagerFactory(module, contextProvider, prefsProvider, dynamicVariableManagerProvider, endpointClientProvider);
  }
}
