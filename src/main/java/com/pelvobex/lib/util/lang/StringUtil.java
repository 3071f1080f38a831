package com.pelvobex.lib.util.lang;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Joins the non-empty strings with ", ".
     */
    public static String toCommaDelimitedString(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(string);
            }
        }
        return builder.toString();
    }

    /**
     * Whether the text holds digits only (at least one).
     */
    public static boolean isWholePositiveNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
