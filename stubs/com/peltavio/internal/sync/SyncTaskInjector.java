package com.peltavio.internal.sync;

import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.model.DeviceInfo;
import com.peltavio.internal.network.EndpointClient;
import com.peltavio.internal.manager.UserManager;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of SyncTask.Holder (not in the tree). The
 * SyncTask.Holder stand-in has no injected members, so it injects nothing.
 */
public final class SyncTaskInjector {

  public static MembersInjector<SyncTask.Holder> create(Provider<EndpointClient> endpointClientProvider,
      Provider<UserManager> userManagerProvider, Provider<String> tokenProvider,
      Provider<DeviceInfo> deviceInfoProvider, Provider<AttributionManager> attributionManagerProvider) {
    return MembersInjectors.noOp();
  }
}
