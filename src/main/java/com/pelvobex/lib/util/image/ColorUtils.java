/*
 * Color helpers that blend two colors channel by channel and parse hex strings into ARGB ints.
 */
package com.pelvobex.lib.util.image;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    /**
     * Parsed as a long because 0xFFFFFFFF exceeds the int range; the cast yields opaque white
     * (-1).
     */
    private static final int WHITE = (int) Long.parseLong("FFFFFFFF", 16);

    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        // Alpha is dropped and the result is opaque; e.g. red 200 and 100 at ratio 0.25 give 175.
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static int parseColor(String hexColor) {
        if (TextUtils.isEmpty(hexColor)) {
            return WHITE;
        }
        // Six digits get an opaque alpha prefix, so "00FF00" becomes 0xFF00FF00.
        if (hexColor.length() == 6) {
            hexColor = "FF" + hexColor;
        }
        return (int) Long.parseLong(hexColor, 16);
    }
}
