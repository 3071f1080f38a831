/*
 * Screen width in pixels of the application's display, via LegacyUtils.
 */
package com.alnoro.wrenda.commonlibrary.tools;

public class DisplayHelper {

    public static class DisplayInfo {
        public static int getScreenWidth() {
            return LegacyUtils.getScreenWidth();
        }
    }
}
