/*
 * Fills both injected fields of a LaunchDaggerHolder, asking each provider given to create again
 * on every injectMembers call.
 */
package com.peltavio.activity;

import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stand-in for the peltavio onboarding SDK's generated injector of LaunchDaggerHolder (not in the
 * tree): fills its @Inject fields from the graph's providers.
 */
public final class LaunchDaggerHolderInjector implements MembersInjector<LaunchDaggerHolder> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SessionManager> sessionManagerProvider;

  private LaunchDaggerHolderInjector(Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<LaunchDaggerHolder> create(Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new LaunchDaggerHolderInjector(userManagerProvider, sessionManagerProvider);
  }

  @Override
  public void injectMembers(LaunchDaggerHolder instance) {
    instance.userManager = userManagerProvider.get();
    instance.launchState = sessionManagerProvider.get();
  }
}
