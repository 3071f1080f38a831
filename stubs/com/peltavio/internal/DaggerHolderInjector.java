/*
 * The eleven providers passed to create are neither stored nor called, so nothing they would
 * supply is ever built through this injector.
 */
package com.peltavio.internal;

import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.FacebookManager;
import com.peltavio.internal.manager.FlowManager;
import com.peltavio.internal.manager.PurchaseManager;
import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.model.DeviceInfo;
import com.peltavio.internal.network.EndpointClient;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of LaunchTask.Holder (not in the tree). The
 * LaunchTask.Holder stand-in has no injected members, so it injects nothing.
 */
public final class DaggerHolderInjector {

  public static MembersInjector<LaunchTask.Holder> create(Provider<EndpointClient> endpointClientProvider,
      Provider<FlowManager> flowManagerProvider, Provider<RemoteDataManager> remoteDataManagerProvider,
      Provider<AttributionManager> attributionManagerProvider, Provider<PurchaseManager> purchaseManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<FacebookManager> facebookManagerProvider,
      Provider<EventsManager> eventsManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<String> tokenProvider) {
    return MembersInjectors.noOp();
  }
}
