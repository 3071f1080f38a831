/*
 * Supplies the tracking-parameter JSONObject through PrimerModule.provideCoreTrackingParameters.
 * get() fetches the AttributionManager, DeviceInfo and UserManager from its providers and hands
 * them to the module, which builds a new JSONObject from them on every call. Nothing is cached
 * here, so each get() reflects the managers' current state. checkNotNull guards against null,
 * though the module method shown returns its object even after a JSON error.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.model.DeviceInfo;

import javax.inject.Provider;

import org.json.JSONObject;

@SuppressWarnings("all")
public final class PrimerModule_ProvideCoreTrackingParametersFactory implements Factory<JSONObject>{
  private final PrimerModule module;
  private final javax.inject.Provider<AttributionManager> attributionManagerProvider;
  private final javax.inject.Provider<DeviceInfo> deviceInfoProvider;
  private final javax.inject.Provider<UserManager> userManagerProvider;

  public PrimerModule_ProvideCoreTrackingParametersFactory(PrimerModule module, javax.inject.Provider<AttributionManager> attributionManagerProvider, javax.inject.Provider<DeviceInfo> deviceInfoProvider, javax.inject.Provider<UserManager> userManagerProvider) {  
    assert module != null;
    this.module = module;
    assert attributionManagerProvider != null;
    this.attributionManagerProvider = attributionManagerProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public JSONObject get() {  
    // The providers are called in argument order: attribution manager, then device info, then user
    // manager.
    return checkNotNull(module.provideCoreTrackingParameters(attributionManagerProvider.get(), deviceInfoProvider.get(), userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JSONObject> create(PrimerModule module, javax.inject.Provider<AttributionManager> attributionManagerProvider, javax.inject.Provider<DeviceInfo> deviceInfoProvider, javax.inject.Provider<UserManager> userManagerProvider) {  
    return new PrimerModule_ProvideCoreTrackingParametersFactory(module, attributionManagerProvider, deviceInfoProvider, userManagerProvider);
  }
}
