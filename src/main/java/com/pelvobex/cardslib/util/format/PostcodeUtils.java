package com.pelvobex.cardslib.util.format;

import java.util.regex.Pattern;

/**
 * UK postcodes, for the address lookup by postcode.
 */
public class PostcodeUtils {

    /**
     * Outward code (area, district) and inward code (sector, unit), with or without the space and
     * in any case, e.g. "SW1A 1AA", "m1 1ae", "GIR 0AA".
     */
    private static final Pattern POSTCODE = Pattern.compile(
            "^(GIR ?0AA|[A-Z]{1,2}[0-9][0-9A-Z]? ?[0-9][A-Z]{2})$", Pattern.CASE_INSENSITIVE);

    public static boolean isValidPostcode(String postcode) {
        return postcode != null && POSTCODE.matcher(postcode.trim()).matches();
    }
}
