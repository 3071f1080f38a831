/*
 * Process-wide on/off switch held in a static field; it is false until setEnabled is called.
 */
package com.zalrolix.fplib;

public class AppFlags {

    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AppFlags.enabled = enabled;
    }
}
