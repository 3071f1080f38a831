/*
 * Converts sizes from a design template into pixels for the current screen. It multiplies them by
 * a factor that the static initializer computes once from the device's screen type and its real
 * screen width.
 */
package com.zalrolix.views;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

public class DesignScale {
	// Ratio between the real screen width and the design width for the device type
	private static double designWidth = 1080;
	private static double designHeight = 1920;
	private static double scale = 1.0;

	static {
		LegacyUtils.ScreenType screenType = LegacyUtils.getDeviceInfo(AppState.getApplication());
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
		// Example: on a PHONE_1x2 device with a real width of 1080 px, the factor is 1080 / 1440 =
		// 0.75, so scaleValue(100) returns 75.
		scale = LegacyUtils.getSizeF(AppState.getApplication()).width / designWidth;
	}

	public static double scaleValue(double sizeInTemplate) {
		return scale * sizeInTemplate;
	}
}
