/*
 * Builds a SecurePreferences store for the given file and key, also passing whether AppManager has
 * been initialised.
 */
package com.zalrolix.fplib.prefs;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.zalrolix.fplib.AppManager;

public class SecurePrefs extends SecurePreferences {

    public SecurePrefs(Context context, String sharedPrefsFile, String enKey, boolean keyInJava) {
        super(context, sharedPrefsFile, enKey, keyInJava, AppManager.isInitialized());
    }
}
