/*
 * Supplies a FacebookManager by passing the Context from its provider to
 * PrimerModule.providesFacebookManager and refusing a null result.
 */
package com.peltavio.internal.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.manager.FacebookManager;

import javax.inject.Provider;

public final class PrimerModule_ProvidesFacebookManagerFactory
    implements Factory<FacebookManager> {
  private final PrimerModule module;

  private final Provider<Context> contextProvider;

  public PrimerModule_ProvidesFacebookManagerFactory(
      PrimerModule module, Provider<Context> contextProvider) {
    // Checked only when assertions are enabled; otherwise a null is kept until get() uses it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public FacebookManager get() {
    // Context is fetched on every call, and this class holds no instance between calls.
    return Preconditions.checkNotNull(
        module.providesFacebookManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FacebookManager> create(
      PrimerModule module, Provider<Context> contextProvider) {
    return new PrimerModule_ProvidesFacebookManagerFactory(
        module, contextProvider);
  }
}
