package com.peltavio.activity;

import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;

import javax.inject.Inject;

/**
 * Stand-in for the peltavio onboarding SDK's holder of the members a launch needs (not in the
 * tree): the user and the session's launch state, filled by LaunchDaggerHolderInjector.
 */
public class LaunchDaggerHolder {
    @Inject
    public UserManager userManager;

    @Inject
    public SessionManager launchState;
}
