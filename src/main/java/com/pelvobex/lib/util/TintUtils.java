package com.pelvobex.lib.util;

import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * Tints views.
 */
public class TintUtils {

    /**
     * Tints the drawables shown beside the text in the given colour.
     */
    public static void setTint(TextView view, int color) {
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(color));
    }
}
