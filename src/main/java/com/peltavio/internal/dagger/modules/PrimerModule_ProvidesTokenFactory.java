package com.peltavio.internal.dagger.modules;

import com.peltavio.a.a.e;
import com.peltavio.a.a.k;

/**
 * Takes no dependencies. Each get() returns whatever providesToken() yields at call time.
 */
public final class PrimerModule_ProvidesTokenFactory implements e<String> {
  private final PrimerModule module;

  public PrimerModule_ProvidesTokenFactory(PrimerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    return k.a(
        module.providesToken(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static e<String> create(PrimerModule module) {
    return new PrimerModule_ProvidesTokenFactory(module);
  }
}
