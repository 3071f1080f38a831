/*
 * Re-exports two of ScreenType's three values; getDeviceType measures the application's display on
 * each call and may also return DEFAULT, which has no constant here.
 */
package com.alnoro.wrenda.commonlibrary.model;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

/**
 * The screen shape of this device.
 */
public class DeviceType {
    public static final LegacyUtils.ScreenType PAD_3x4 = LegacyUtils.ScreenType.PAD_3x4;
    public static final LegacyUtils.ScreenType PHONE_1x2 = LegacyUtils.ScreenType.PHONE_1x2;

    public static LegacyUtils.ScreenType getDeviceType() {
        return LegacyUtils.getDeviceInfo(AppState.getApplication());
    }
}
