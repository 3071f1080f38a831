package com.pelvobex.libcommons.config;

import com.pelvobex.libcommons.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A/B experiment values the server hands out, and what they switch.
 */
public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setValue(String key, String value) {
        values.put(key, value);
    }

    /** Variant "b" of the free shipping text experiment shows the free shipping note; else -1. */
    public synchronized int getPriceNoteResId() {
        return "b".equalsIgnoreCase(values.get("free_shipping_text_experiment")) ? R.string.free_shipping : -1;
    }
}
