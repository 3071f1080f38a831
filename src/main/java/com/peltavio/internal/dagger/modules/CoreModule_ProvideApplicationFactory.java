/*
 * Adapts CoreModule.provideApplication to Dagger's Factory interface. Each get() calls the module
 * method again, and checkNotNull throws a NullPointerException with the given message instead of
 * returning null; create() is a static shortcut for the constructor.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class CoreModule_ProvideApplicationFactory implements Factory<Application>{
  private final CoreModule module;

  public CoreModule_ProvideApplicationFactory(CoreModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    return checkNotNull(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(CoreModule module) {  
    return new CoreModule_ProvideApplicationFactory(module);
  }
}
