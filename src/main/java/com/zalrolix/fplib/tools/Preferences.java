/*
 * A single, lazily created wrapper whose getters and setters pass straight through to a
 * SecurePrefs store. The store is obtained from AppManager's createPhotoLibrary, under the name
 * from getPreferencesName, when getInstance is first called.
 */
package com.zalrolix.fplib.tools;

import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.prefs.SecurePrefs;

public class Preferences {
    private static Preferences instance;

    private SecurePrefs prefs = null;

    private Preferences() {
        // The store is fixed for the life of the singleton, so a later change to the preferences
        // name does not reach it.
        prefs = AppManager.getInstance().createPhotoLibrary(AppManager.getPreferencesName());
    }

    public static Preferences getInstance() {
        // Creation happens on the first call, so AppManager must already be able to supply its
        // context and preferences name by then.
        if (instance == null) {
            instance = new Preferences();
        }

        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.put(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.put(key, value);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.put(key, value);
    }

    public void remove(String key) {
        prefs.remove(key);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
