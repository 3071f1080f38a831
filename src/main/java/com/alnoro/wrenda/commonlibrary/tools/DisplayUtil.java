/*
 * Screen size in pixels as a SizeF; the null makes LegacyUtils use the application context.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.model.SizeF;

public class DisplayUtil {

    public static class DisplayInfo {
        public static SizeF getScreenSize() {
            return LegacyUtils.getSizeF(null);
        }
    }
}
