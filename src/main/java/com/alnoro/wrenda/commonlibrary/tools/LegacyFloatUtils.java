package com.alnoro.wrenda.commonlibrary.tools;

/**
 * Parses sizes such as "8.5" from template data; an unreadable value gives 0.
 */
public class LegacyFloatUtils {

    public static float parseFloatValue(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
