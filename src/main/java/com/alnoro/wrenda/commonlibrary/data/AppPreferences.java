/*
 * Keeps one lazily made instance that wraps a private SharedPreferences file,
 * "common_app_preferences", whose values are kept across launches of the app.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain (not secret) values of the common library, such as when an offer was last shown.
 */
public class AppPreferences {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("common_app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both create an instance; the first call needs AppState to
     * hold an application, else the constructor fails on a null context.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(AppState.getApplication());
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk in the background, but a following getLong already sees the new
        // value.
        preferences.edit().putLong(key, value).apply();
    }
}
