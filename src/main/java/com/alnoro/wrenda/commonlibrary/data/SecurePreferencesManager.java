/*
 * Holds one shared SecurePreferences store for the app, created lazily on the first getInstance
 * call, and forwards typed get, put and remove calls to it unchanged. The store is built from
 * AppState's application, preferences name and production mode plus the app version. AppState must
 * therefore be ready before the first getInstance call.
 */
package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import java.util.Set;

/**
 * SecurePreferences Manager
 *
 */
public class SecurePreferencesManager {

    /**
     * volatile makes the fully constructed instance visible to other threads in the double-checked
     * locking below.
     */
    private static volatile SecurePreferencesManager instance = null;

    private SecurePreferences securePrefs;

    /**
     * Returns a singleton instance of this class
     *
     * @return SecurePreferencesManager
     */
    public static SecurePreferencesManager getInstance() {
        // The outer null test skips locking once the instance exists. The inner test, inside the
        // lock, stops two threads that both saw null from each creating a manager.
        if ( instance == null ) {
            synchronized (SecurePreferencesManager.class) {
                if ( instance == null ) {
                    instance = new SecurePreferencesManager();
                }
            }
        }

        return instance;
    }

    private SecurePreferencesManager() {
        securePrefs = new SecurePreferences(AppState.getApplication(),
                                            AppState.getPreferencesName(),
                                            LegacyUtils.getAppVersion(AppState.getApplication()), true, AppState.isProductionMode());
    }

    public int getInt(String key, int defaultValue) {
        return securePrefs.getInt(key, defaultValue);
    }

    /**
     * Each put method goes through the store's overloaded put, chosen by the Java type of value.
     */
    public void putInt(String key, int value) {
        securePrefs.put(key, value);
    }

    public Long getLong(String key, long defaultValue) {
        return securePrefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        securePrefs.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return securePrefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        securePrefs.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return securePrefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        securePrefs.put(key, value);
    }

    public void putStringSet(String key, Set<String> values) {
        securePrefs.putStringSet(key, values);
    }

    public void remove(String key) {
        securePrefs.remove(key);
    }
}
