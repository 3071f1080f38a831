/*
 * Builds PlatformInfo value holders that describe this client: the supplied version, the fixed
 * platform name android, a device id and the application's client key. create reads the device id
 * and client key from the app singleton each time it is called.
 */
package com.pelvobex.cardslib.util.session;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.AndroidDeviceUtils;

public class PlatformInfoFactory {
    static final String TAG = "a";

    /**
     * Encapsulates common information about the current platform.
     *
     * @return The information about this platform.
     */
    public static PlatformInfo create(String version) {
        PlatformInfo platFormInfo = new PlatformInfo(version,
                "android",
                AndroidDeviceUtils.getDeviceId(SincerelyApp.getInstance()),
                SincerelyApp.getInstance().getClientKey());

        return platFormInfo;
    }

    /**
     * A plain holder that exposes its four values through getters. It has no setters, though its
     * package-private fields can be assigned from within the same package.
     */
    public static class PlatformInfo {
        String value;
        String platform;
        String deviceId;
        String token;

        public PlatformInfo(String value, String platform, String deviceId, String token) {
            this.value = value;
            this.platform = platform;
            this.deviceId = deviceId;
            this.token = token;
        }

        public String getValue() {
            return value;
        }

        public String getPlatform() {
            return platform;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getToken() {
            return token;
        }
    }
}
