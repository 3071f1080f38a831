/*
 * Reads upload count limits from secure preferences, with defaults of 10 (server) and 2 (local)
 * when no value is stored.
 */
package com.zalrolix.common;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;

public class UploadLimits {
    public static int getServerUploadLimit() {
        return SecurePreferencesManager.getInstance().getInt("ServerUploadNum", 10);
    }

    public static int getLocalUploadLimit() {
        return SecurePreferencesManager.getInstance().getInt("LocalUploadNum", 2);
    }
}
