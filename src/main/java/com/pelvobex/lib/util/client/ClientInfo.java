/*
 * Builds the identifying header for API requests. createHeader reads the app version name and the
 * current auth token from the GiftsManager singleton at call time and wraps them, with the fixed
 * platform "android" and the caller's name, in an immutable Header.
 */
package com.pelvobex.lib.util.client;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.util.android.AppVersionUtils;

public class ClientInfo {
    static final String defaultKey = "a";

    public static Header createHeader(String name) {
        return new Header(name, "android", AppVersionUtils.getVersionName(GiftsManager.getInstance().getApplication()), GiftsManager.getInstance().getAuthToken());
    }

    /**
     * Plain value holder filled once by the constructor; the getters expose the four fields
     * unchanged, so a header does not follow later token changes.
     */
    public static class Header {
        String name;
        String platform;
        String version;
        String auth_token;

        public Header(String name, String platform, String version, String authToken) {
            this.name = name;
            this.platform = platform;
            this.version = version;
            this.auth_token = authToken;
        }

        public String getName() { return name; }
        public String getPlatform() { return platform; }
        public String getVersion() { return version; }
        public String getAuthToken() { return auth_token; }
    }

}
