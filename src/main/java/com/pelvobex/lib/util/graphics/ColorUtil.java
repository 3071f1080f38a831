/*
 * Color helpers for ARGB ints: blending two colors, parsing hex strings, and wrapping text in an
 * HTML font tag whose color value the caller passes in.
 */
package com.pelvobex.lib.util.graphics;

import android.graphics.Color;
import android.text.TextUtils;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class ColorUtil
{
    /**
     * Parsed as a long because 0xFFFFFFFF exceeds int range; the cast keeps the bits, giving
     * opaque white.
     */
    private static final int WHITE = (int) Long.parseLong("FFFFFFFF", 16);


    public static int blendColors(int color1, int color2, float ratio)
    {
        final float inverseRatio = 1f - ratio;
        // ratio weights color2: ratio 0.25 with red 200 in color1 and 0 in color2 gives 150.
        // Results are truncated and alpha is dropped, so the blend is opaque.
        final float r = (Color.red(color2) * ratio) + (Color.red(color1) * inverseRatio);
        final float g = (Color.green(color2) * ratio) + (Color.green(color1) * inverseRatio);
        final float b = (Color.blue(color2) * ratio) + (Color.blue(color1) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }


    public static int getColorFromString(String colorString)
    {
        int color;
        if (TextUtils.isEmpty(colorString))
        {
            color = WHITE;
        }
        else
        {
            // Six-digit strings get an FF alpha, so 336699 parses as FF336699; strings of any
            // other length are parsed as given.
            color = (int) Long.parseLong(
                    colorString.length() == 6 ? "FF" + colorString : colorString, 16
            );
        }

        return color;
    }


    public static String htmlColorizeString(String str, String hexColorString)
    {
        return String.format("<font color='%s'>%s</font>", hexColorString, str);
    }

    public static class HexColorString
    {
        public static final String RED = ResHelper.getStringByResId(R.string.order_history_error_red);
        public static final String GREEN = ResHelper.getStringByResId(R.string.order_history_delivered_green);
    }
}
