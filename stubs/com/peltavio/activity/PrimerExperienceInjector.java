/*
 * Sets the ten @Inject fields of a DaggerHolder with one provider get each, in the order the
 * providers are passed to create, and asks them again on every call; the EventsManager lands in
 * the field named eventScheduler, and the holder's final launch-state members keep the objects the
 * holder built itself.
 */
package com.peltavio.activity;

import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.FacebookManager;
import com.peltavio.internal.manager.PurchaseManager;
import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.manager.ValidationManager;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of DaggerHolder (not in the tree):
 * fills its @Inject fields from the graph's providers.
 */
public final class PrimerExperienceInjector implements MembersInjector<DaggerHolder> {
  private final Provider<String> tokenProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<FacebookManager> facebookManagerProvider;
  private final Provider<PurchaseManager> purchaseManagerProvider;
  private final Provider<EventsManager> eventsManagerProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<DynamicVariableManager> dynamicVariableManagerProvider;
  private final Provider<AttributionManager> attributionManagerProvider;
  private final Provider<RemoteDataManager> remoteDataManagerProvider;
  private final Provider<ValidationManager> validationManagerProvider;

  private PrimerExperienceInjector(Provider<String> tokenProvider, Provider<UserManager> userManagerProvider,
      Provider<FacebookManager> facebookManagerProvider, Provider<PurchaseManager> purchaseManagerProvider,
      Provider<EventsManager> eventsManagerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<DynamicVariableManager> dynamicVariableManagerProvider,
      Provider<AttributionManager> attributionManagerProvider,
      Provider<RemoteDataManager> remoteDataManagerProvider, Provider<ValidationManager> validationManagerProvider) {
    this.tokenProvider = tokenProvider;
    this.userManagerProvider = userManagerProvider;
    this.facebookManagerProvider = facebookManagerProvider;
    this.purchaseManagerProvider = purchaseManagerProvider;
    this.eventsManagerProvider = eventsManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.dynamicVariableManagerProvider = dynamicVariableManagerProvider;
    this.attributionManagerProvider = attributionManagerProvider;
    this.remoteDataManagerProvider = remoteDataManagerProvider;
    this.validationManagerProvider = validationManagerProvider;
  }

  public static MembersInjector<DaggerHolder> create(Provider<String> tokenProvider,
      Provider<UserManager> userManagerProvider, Provider<FacebookManager> facebookManagerProvider,
      Provider<PurchaseManager> purchaseManagerProvider, Provider<EventsManager> eventsManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DynamicVariableManager> dynamicVariableManagerProvider,
      Provider<AttributionManager> attributionManagerProvider,
      Provider<RemoteDataManager> remoteDataManagerProvider, Provider<ValidationManager> validationManagerProvider) {
    return new PrimerExperienceInjector(tokenProvider, userManagerProvider, facebookManagerProvider,
        purchaseManagerProvider, eventsManagerProvider, sessionManagerProvider,
        dynamicVariableManagerProvider, attributionManagerProvider, remoteDataManagerProvider,
        validationManagerProvider);
  }

  @Override
  public void injectMembers(DaggerHolder instance) {
    instance.token = tokenProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.facebookManager = facebookManagerProvider.get();
    instance.purchaseManager = purchaseManagerProvider.get();
    instance.eventScheduler = eventsManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.dynamicVariableManager = dynamicVariableManagerProvider.get();
    instance.attributionManager = attributionManagerProvider.get();
    instance.remoteDataManager = remoteDataManagerProvider.get();
    instance.validationManager = validationManagerProvider.get();
  }
}
