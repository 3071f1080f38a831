/*
 * Computes a factor once, when the class loads, that maps lengths from a design canvas to this
 * screen. LegacyUtils' screen type picks the canvas, and the real screen width is divided by the
 * canvas width.
 */
package com.zalrolix.fplib.tools;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.AppManager;

public class DisplayScale {
    private static double designWidth = 1080;
    private static double designHeight = 1920;
    private static double scale = 1.0f;

    static {
        LegacyUtils.ScreenType screenType = LegacyUtils.getDeviceInfo(AppManager.getInstance().getApplication());
        switch (screenType) {
            case PAD_3x4:
                designWidth = 1536;
                designHeight = 2048;
                break;
            case PHONE_1x2:
                designWidth = 1440;
                designHeight = 2960;
                break;
            default:
                designWidth = 1080;
                designHeight = 1920;
                break;
        }

        // For example, a 1440-pixel-wide screen with the default 1080 canvas gives 1440 / 1080 ≈
        // 1.333, so toScreenValue(30) returns 40.
        scale = DeviceUtils.getScreenSize().width / designWidth;
    }

    public static double toScreenValue(double value) {
        return value * scale;
    }
}
