package com.peltavio.internal.manager;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of ExperienceManager (not in the tree). The
 * ExperienceManager stand-in has no injected members, so it injects nothing.
 */
public final class ExperienceManagerInjector {

  public static MembersInjector<ExperienceManager> create(Provider<FacebookManager> facebookManagerProvider,
      Provider<DynamicVariableManager> dynamicVariableManagerProvider, Provider<FlowManager> flowManagerProvider,
      Provider<ValidationManager> validationManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<PurchaseManager> purchaseManagerProvider, Provider<EventsManager> eventsManagerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return MembersInjectors.noOp();
  }
}
