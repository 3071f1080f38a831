package com.pelvobex.cardslib.util;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic for views that animate between two colours.
 */
public class ColorMath {

    /**
     * The colour ratio of the way from the first colour to the second: 0 gives the first, 1 the
     * second.
     */
    public static int blend(int from, int to, float ratio) {
        return ColorUtils.blendARGB(from, to, ratio);
    }
}
