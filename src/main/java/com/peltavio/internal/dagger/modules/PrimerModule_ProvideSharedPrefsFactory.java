/*
 * Turns a Context into SharedPreferences through PrimerModule.provideSharedPrefs; the session and
 * user manager factories ask for this same type.
 */
package com.peltavio.internal.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrimerModule_ProvideSharedPrefsFactory
    implements Factory<SharedPreferences> {
  private final PrimerModule module;

  private final Provider<Context> contextProvider;

  public PrimerModule_ProvideSharedPrefsFactory(
      PrimerModule module, Provider<Context> contextProvider) {
    // Assertion-based, so these checks do nothing when assertions are disabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched on each call, and a null result from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSharedPrefs(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      PrimerModule module, Provider<Context> contextProvider) {
    return new PrimerModule_ProvideSharedPrefsFactory(module, contextProvider);
  }
}
