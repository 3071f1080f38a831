/*
 * Turns CoreModule.provideMainHandler into a Factory. The factory keeps no instance: each get()
 * calls the module, which builds a new Handler on the main looper, and checkNotNull rejects null
 * with a NullPointerException.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.os.Handler;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class CoreModule_ProvideMainHandlerFactory implements Factory<Handler>{
  private final CoreModule module;

  public CoreModule_ProvideMainHandlerFactory(CoreModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Handler get() {  
    return checkNotNull(module.provideMainHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(CoreModule module) {  
    return new CoreModule_ProvideMainHandlerFactory(module);
  }
}
