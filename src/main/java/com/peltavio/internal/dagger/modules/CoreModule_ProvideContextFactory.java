/*
 * Wraps CoreModule.provideContext as a Factory. Each get() asks the module again and rejects a
 * null result with a NullPointerException through checkNotNull, so callers never receive a null
 * Context.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class CoreModule_ProvideContextFactory implements Factory<Context>{
  private final CoreModule module;

  public CoreModule_ProvideContextFactory(CoreModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    return checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(CoreModule module) {  
    return new CoreModule_ProvideContextFactory(module);
  }
}
