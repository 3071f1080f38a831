package com.peltavio.internal.prefs;

import android.content.SharedPreferences;

/**
 * Stand-in for the peltavio onboarding SDK's store of the user's values (not in the tree), kept in
 * the SDK's preferences file.
 */
public class PrefsStore {
    private final SharedPreferences mPrefs;

    public PrefsStore(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public String getString(String key) {
        return mPrefs.getString(key, null);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
