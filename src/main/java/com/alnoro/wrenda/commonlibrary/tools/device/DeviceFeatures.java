package com.alnoro.wrenda.commonlibrary.tools.device;

import android.app.ActivityManager;
import android.content.Context;

import com.alnoro.wrenda.commonlibrary.data.AppState;

/**
 * Memory-heavy features (face detection, large previews) run only on devices that are not
 * low-RAM.
 */
public class DeviceFeatures {

    public static boolean isEnabled() {
        ActivityManager am = (ActivityManager) AppState.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice();
    }
}
