/*
 * Small color helpers: one mixes two colors channel by channel, the other turns a hex string into
 * a packed ARGB int, falling back to opaque white for empty input.
 */
package com.pelvobex.cardslib.util.color;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    /**
     * Parsed as a long and then narrowed, because Integer.parseInt would throw on eight hex digits
     * whose top bit is set.
     */
    private static final int WHITE = (int) Long.parseLong("FFFFFFFF", 16);

    /**
     * Linear mix per RGB channel, where ratio 0 gives from and 1 gives to; for example, red 200
     * and 100 at ratio 0.25 give 200*0.75+100*0.25 = 175.
     */
    public static int blend(int from, int to, float ratio) {
        float inverseRatio = 1f - ratio;

        float r = Color.red(from) * inverseRatio + Color.red(to) * ratio;
        float g = Color.green(from) * inverseRatio + Color.green(to) * ratio;
        float b = Color.blue(from) * inverseRatio + Color.blue(to) * ratio;

        // The casts truncate fractions, and Color.rgb makes the result fully opaque whatever the
        // alpha of the inputs.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * A null or empty string gives WHITE, and any non-hex text throws NumberFormatException.
     */
    public static int parseColor(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return WHITE;
        }

        // Exactly six digits are read as RGB and get an "FF" alpha prefix, so "336699" becomes
        // "FF336699". Any other length is parsed as it stands.
        return (int) Long.parseLong(hexString.length() == 6 ? "FF" + hexString : hexString, 16);
    }
}
