package com.alnoro.wrenda.commonlibrary.tools.device;

import android.app.ActivityManager;

/**
 * True while the device is driven by an automated UI exerciser (monkey): the tap handlers that
 * check it ignore taps then.
 */
public class DeviceFeatures {

    public static boolean isEnabled() {
        return ActivityManager.isUserAMonkey();
    }
}
