/*
 * Exposes InkModule's application as a Dagger factory. Each get returns the InkApp the module was
 * built with, and a null result fails immediately.
 */
package com.pelvobex.android.ink.di;

import android.app.Application;

public final class ProvideApplicationFactory implements dagger.internal.Factory<Application> {
  private final InkModule module;

  public ProvideApplicationFactory(InkModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideApplicationFactory create(InkModule module) {
    return new ProvideApplicationFactory(module);
  }
}
