/*
 * Exposes CoreModule.provideLifecycleHandler as a Factory. The module's own method returns the
 * field set once in its constructor, so every get() yields the same registered handler;
 * checkNotNull turns a null result into a NullPointerException.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;
import com.peltavio.internal.PrimerActivityLifecycleHandler;

@SuppressWarnings("all")
public final class CoreModule_ProvideLifecycleHandlerFactory implements Factory<PrimerActivityLifecycleHandler>{
  private final CoreModule module;

  public CoreModule_ProvideLifecycleHandlerFactory(CoreModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public PrimerActivityLifecycleHandler get() {  
    return checkNotNull(module.provideLifecycleHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrimerActivityLifecycleHandler> create(CoreModule module) {  
    return new CoreModule_ProvideLifecycleHandlerFactory(module);
  }
}
