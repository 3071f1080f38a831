/*
 * Sets nine fields of a PrimerGlobalHelper with one provider get each, asking every provider again
 * on each injectMembers call, so whether two helpers share a manager depends only on the providers
 * handed to create.
 */
package com.peltavio.internal;

import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.FacebookManager;
import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.manager.ValidationManager;
import com.peltavio.internal.model.DeviceInfo;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of PrimerGlobalHelper (not in the
 * tree): fills its @Inject fields from the graph's providers.
 */
public final class PrimerGlobalHelperInjector implements MembersInjector<PrimerGlobalHelper> {
  private final Provider<FacebookManager> facebookManagerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<ValidationManager> validationManagerProvider;
  private final Provider<EventsManager> eventsManagerProvider;
  private final Provider<AttributionManager> attributionManagerProvider;
  private final Provider<String> tokenProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<RemoteDataManager> remoteDataManagerProvider;

  private PrimerGlobalHelperInjector(Provider<FacebookManager> facebookManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<ValidationManager> validationManagerProvider,
      Provider<EventsManager> eventsManagerProvider, Provider<AttributionManager> attributionManagerProvider,
      Provider<String> tokenProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<RemoteDataManager> remoteDataManagerProvider) {
    this.facebookManagerProvider = facebookManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.validationManagerProvider = validationManagerProvider;
    this.eventsManagerProvider = eventsManagerProvider;
    this.attributionManagerProvider = attributionManagerProvider;
    this.tokenProvider = tokenProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.remoteDataManagerProvider = remoteDataManagerProvider;
  }

  public static MembersInjector<PrimerGlobalHelper> create(Provider<FacebookManager> facebookManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<ValidationManager> validationManagerProvider,
      Provider<EventsManager> eventsManagerProvider, Provider<AttributionManager> attributionManagerProvider,
      Provider<String> tokenProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<RemoteDataManager> remoteDataManagerProvider) {
    return new PrimerGlobalHelperInjector(facebookManagerProvider, userManagerProvider,
        validationManagerProvider, eventsManagerProvider, attributionManagerProvider, tokenProvider,
        deviceInfoProvider, sessionManagerProvider, remoteDataManagerProvider);
  }

  @Override
  public void injectMembers(PrimerGlobalHelper instance) {
    instance.mFacebookManager = facebookManagerProvider.get();
    instance.mUserManager = userManagerProvider.get();
    instance.mValidationManager = validationManagerProvider.get();
    instance.mEventsManager = eventsManagerProvider.get();
    instance.mAttributionManager = attributionManagerProvider.get();
    instance.mToken = tokenProvider.get();
    instance.mDeviceInfo = deviceInfoProvider.get();
    instance.mSessionManager = sessionManagerProvider.get();
    instance.mRemoteDataManager = remoteDataManagerProvider.get();
  }
}
