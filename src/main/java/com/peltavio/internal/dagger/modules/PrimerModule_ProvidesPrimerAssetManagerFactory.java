package com.peltavio.internal.dagger.modules;

import android.content.Context;

import com.peltavio.a.a.e;
import com.peltavio.a.a.k;
import com.peltavio.internal.manager.PrimerAssetManager;

import javax.inject.Provider;

/**
 * Supplies the PrimerAssetManager that PrimerModule_ProvideFlowManagerFactory consumes. The module
 * method uses the "provides" spelling.
 */
public final class PrimerModule_ProvidesPrimerAssetManagerFactory
    implements e<PrimerAssetManager> {
  private final PrimerModule module;

  private final Provider<Context> contextProvider;

  public PrimerModule_ProvidesPrimerAssetManagerFactory(
      PrimerModule module, Provider<Context> contextProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider fails at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrimerAssetManager get() {
    return k.a(
        module.providesPrimerAssetManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static e<PrimerAssetManager> create(
      PrimerModule module, Provider<Context> contextProvider) {
    return new PrimerModule_ProvidesPrimerAssetManagerFactory(
        module, contextProvider);
  }
}
