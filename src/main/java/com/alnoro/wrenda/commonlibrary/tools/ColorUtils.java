/*
 * Formats colour ints through LegacyUtils; alpha is dropped, so 0x80FF0000 gives "#FF0000".
 */
package com.alnoro.wrenda.commonlibrary.tools;

public class ColorUtils {

    /** "#RRGGBB". */
    public static String toColorString(int color) {
        return LegacyUtils.getStringFromResource(color);
    }
}
