/*
 * Supplies DeviceInfo through PrimerModule.provideDeviceInfo. Each get() takes a Context from the
 * context provider and lets the module wrap it in a new DeviceInfo; checkNotNull throws a
 * NullPointerException rather than return null.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import dagger.internal.Factory;
import com.peltavio.internal.model.DeviceInfo;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PrimerModule_ProvideDeviceInfoFactory implements Factory<DeviceInfo>{
  private final PrimerModule module;
  private final javax.inject.Provider<Context> contextProvider;

  public PrimerModule_ProvideDeviceInfoFactory(PrimerModule module, javax.inject.Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfo get() {  
    // Which Context arrives depends on the provider given to create() or the constructor.
    return checkNotNull(module.provideDeviceInfo(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceInfo> create(PrimerModule module, javax.inject.Provider<Context> contextProvider) {  
    return new PrimerModule_ProvideDeviceInfoFactory(module, contextProvider);
  }
}
