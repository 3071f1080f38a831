package com.peltavio.internal.events.model;

import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.manager.SessionManager;
import org.json.JSONObject;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of BaseEvent (not in the tree). The
 * BaseEvent stand-in has no injected members, so it injects nothing.
 */
public final class BaseEventInjector {

  public static MembersInjector<BaseEvent> create(Provider<JSONObject> coreTrackingParametersProvider,
      Provider<PrimerActivityLifecycleHandler> lifecycleHandlerProvider, Provider<SessionManager> sessionManagerProvider) {
    return MembersInjectors.noOp();
  }
}
