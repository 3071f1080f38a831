/*
 * Returns the String from PrimerModule.providesToken, with no other dependencies and a null check
 * on each call.
 */
package com.peltavio.internal.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrimerModule_ProvidesTokenFactory implements Factory<String> {
  private final PrimerModule module;

  public PrimerModule_ProvidesTokenFactory(PrimerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // The module is asked again on every get(), so any caching of the token is left to
    // PrimerModule.
    return Preconditions.checkNotNull(
        module.providesToken(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(PrimerModule module) {
    return new PrimerModule_ProvidesTokenFactory(module);
  }
}
