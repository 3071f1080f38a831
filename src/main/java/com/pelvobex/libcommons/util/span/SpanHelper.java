/*
 * Each method adds one span from 0 to the current length, so it covers the whole text. Calls
 * stack, so colour, size and bold can all apply to one string.
 */
package com.pelvobex.libcommons.util.span;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Styles applied over the whole of a SpannableString.
 */
public class SpanHelper {

    public static void applyColor(SpannableString text, int color) {
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either end is not covered by the
        // span.
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setRelativeSize(SpannableString text, float proportion) {
        // For example, 1.5f draws the text 50% larger.
        text.setSpan(new RelativeSizeSpan(proportion), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Titles are bold. */
    public static void setTitleStyle(SpannableString text) {
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
