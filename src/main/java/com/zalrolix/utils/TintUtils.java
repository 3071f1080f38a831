package com.zalrolix.utils;

import android.content.res.ColorStateList;

/**
 * Background tints for buttons coloured by the server's screen configuration.
 */
public class TintUtils {

    /** The button's colour, with the highlight colour while it is pressed or focused. */
    public static ColorStateList tint(int color, int highlightColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_focused}, {}},
                new int[]{highlightColor, highlightColor, color});
    }
}
