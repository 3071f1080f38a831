/*
 * Keeps the current user in memory and only its id in the preferences store; setUserId swaps in a
 * copy of the user under the new id, and clearUser swaps in a fresh user and clears the stored id.
 */
package com.peltavio.internal.manager;

import com.peltavio.PrimerUser;
import com.peltavio.internal.listeners.PropertyChangeListener;
import com.peltavio.internal.network.EndpointClient;
import com.peltavio.internal.prefs.PrefsStore;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the peltavio onboarding SDK's user manager (not in the tree): holds the current
 * user; its id is kept in the SDK's preferences, so it outlives a restart.
 */
public class UserManager implements PropertyChangeListener {
    static final String USER_ID_KEY = "user_id";

    private final PrefsStore mPrefsStore;
    private PrimerUser mUser;

    public UserManager(DynamicVariableManager dynamicVariableManager, PrefsStore prefsStore,
                       EndpointClient endpointClient, EventsManager eventsManager) {
        mPrefsStore = prefsStore;
        mUser = new PrimerUser(prefsStore.getString(USER_ID_KEY), null, null, null, null, this);
    }

    public synchronized PrimerUser getCurrentUser() {
        return mUser;
    }

    public PrimerUser getUser() {
        return getCurrentUser();
    }

    public JSONObject getUserProperties() {
        return getCurrentUser().getUserProperties();
    }

    public void appendUserProperties(Map<String, String> userProperties, boolean notify) {
        if (userProperties != null) {
            getCurrentUser().appendUserProperties(userProperties);
        }
    }

    public synchronized void setUserId(String userId) {
        mUser = new PrimerUser(userId, mUser.getUserName(), mUser.getUserProperties(),
                mUser.getActiveABNTests(), mUser.getLastViewedVariation(), this);
        mPrefsStore.putString(USER_ID_KEY, userId);
    }

    public void logIn(String userId) {
        setUserId(userId);
    }

    public boolean isLoggedIn() {
        return getCurrentUser().getUserId() != null;
    }

    public synchronized void clearUser() {
        mUser = new PrimerUser(this);
        mPrefsStore.putString(USER_ID_KEY, null);
    }

    @Override
    public void onPropertyChanged(String propertyName) {
    }
}
