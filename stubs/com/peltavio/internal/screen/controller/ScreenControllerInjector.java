package com.peltavio.internal.screen.controller;

import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.FlowManager;
import com.peltavio.internal.manager.ValidationManager;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of ScreenController (not in the tree). The
 * ScreenController stand-in has no injected members, so it injects nothing.
 */
public final class ScreenControllerInjector {

  public static MembersInjector<ScreenController> create(Provider<FlowManager> flowManagerProvider,
      Provider<ValidationManager> validationManagerProvider, Provider<EventsManager> eventsManagerProvider) {
    return MembersInjectors.noOp();
  }
}
