package com.peltavio.internal.session;

import android.content.SharedPreferences;

/**
 * Stand-in for the peltavio onboarding SDK's store of the session's launch state (not in the
 * tree), kept in the SDK's preferences file.
 */
public class SessionStore {
    private final SharedPreferences mPrefs;

    public SessionStore(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
