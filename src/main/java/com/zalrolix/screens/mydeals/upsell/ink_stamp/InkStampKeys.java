/*
 * Builds preference key strings by joining a prefix, a key and a suffix through one lazily created
 * shared instance.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.TextUtils;

public class InkStampKeys {


    public static InkStampKeys instance;

    public static InkStampKeys getInstance() {
        if (instance == null) {
            instance = new InkStampKeys();
        }
        return instance;
    }

    public String prefixKey(String key) {
        // Uses the fixed prefix "sis_" and an empty suffix, so "holidaycard_notice" becomes
        // "sis_holidaycard_notice".
        return concatKeys("sis_", key, "");
    }


    /**
     * Takes the key before the prefix but passes them on in prefix, key, suffix order.
     */
    public String joinKey(String key, String prefix, String suffix) {
        return concatKeys(prefix, key, suffix);
    }

    public String concatKeys(String prefix, String key, String suffix) {
        return TextUtils.concat(prefix, key, suffix).toString();
    }
}
