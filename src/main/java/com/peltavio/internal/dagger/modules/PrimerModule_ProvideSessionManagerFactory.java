/*
 * Creates a SessionManager from SharedPreferences and a PrimerActivityLifecycleHandler through
 * PrimerModule.provideSessionManager. SharedPreferences is the type the shared-prefs factory
 * produces, and the lifecycle handler is the same type the event manager factory consumes. Nothing
 * is resolved until get().
 */
package com.peltavio.internal.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.manager.SessionManager;

import javax.inject.Provider;

public final class PrimerModule_ProvideSessionManagerFactory
    implements Factory<SessionManager> {
  private final PrimerModule module;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<PrimerActivityLifecycleHandler> lifecycleHandlerProvider;

  public PrimerModule_ProvideSessionManagerFactory(
      PrimerModule module,
      Provider<SharedPreferences> prefsProvider,
      Provider<PrimerActivityLifecycleHandler> lifecycleHandlerProvider) {
    // Only checked under enabled assertions; a null slipped in here shows up later as a
    // NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert lifecycleHandlerProvider != null;
    this.lifecycleHandlerProvider = lifecycleHandlerProvider;
  }

  @Override
  public SessionManager get() {
    // Both providers are asked on each call, preferences first, and this class keeps no instance
    // between calls; a null from the module is rejected with the message below.
    return Preconditions.checkNotNull(
        module.provideSessionManager(prefsProvider.get(), lifecycleHandlerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionManager> create(
      PrimerModule module,
      Provider<SharedPreferences> prefsProvider,
      Provider<PrimerActivityLifecycleHandler> lifecycleHandlerProvider) {
    return new PrimerModule_ProvideSessionManagerFactory(
        module, prefsProvider, lifecycleHandlerProvider);
  }
}
