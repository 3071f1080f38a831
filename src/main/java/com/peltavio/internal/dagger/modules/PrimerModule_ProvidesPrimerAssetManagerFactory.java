/*
 * Supplies a PrimerAssetManager built from a Context through
 * PrimerModule.providesPrimerAssetManager; the flow manager factory asks for this same type
 * through its own provider.
 */
package com.peltavio.internal.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.manager.PrimerAssetManager;

import javax.inject.Provider;

public final class PrimerModule_ProvidesPrimerAssetManagerFactory
    implements Factory<PrimerAssetManager> {
  private final PrimerModule module;

  private final Provider<Context> contextProvider;

  public PrimerModule_ProvidesPrimerAssetManagerFactory(
      PrimerModule module, Provider<Context> contextProvider) {
    // Only enforced under enabled assertions; a null module otherwise fails at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrimerAssetManager get() {
    // Each call fetches the Context and asks the module again, throwing NullPointerException if it
    // returns null.
    return Preconditions.checkNotNull(
        module.providesPrimerAssetManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrimerAssetManager> create(
      PrimerModule module, Provider<Context> contextProvider) {
    return new PrimerModule_ProvidesPrimerAssetManagerFactory(
        module, contextProvider);
  }
}
