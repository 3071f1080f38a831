package com.peltavio.internal.manager;

import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.session.SessionStore;

/**
 * Stand-in for the peltavio onboarding SDK's session manager (not in the tree): the launch state
 * (experience completed, existing user), kept in the SessionStore.
 */
public class SessionManager implements PrimerActivityLifecycleHandler.LifecycleListener {
    static final String EXPERIENCE_COMPLETED_KEY = "experience_completed";
    static final String EXISTING_USER_KEY = "existing_user";

    private final SessionStore mStore;

    public SessionManager(SessionStore store, PrimerActivityLifecycleHandler lifecycleHandler) {
        mStore = store;
    }

    public boolean isExperienceCompleted() {
        return mStore.getBoolean(EXPERIENCE_COMPLETED_KEY);
    }

    public boolean isExistingUser() {
        return mStore.getBoolean(EXISTING_USER_KEY);
    }

    public void setExistingUser(boolean existingUser) {
        mStore.putBoolean(EXISTING_USER_KEY, existingUser);
    }

    public void onUserLoggedOut() {
        setExistingUser(false);
    }

    @Override
    public void onAppForegrounded() {
    }

    @Override
    public void onAppBackgrounded() {
    }
}
