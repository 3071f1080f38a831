// Stand-in for the Braze (Appboy) SDK's event properties (see com.appboy.Appboy): a map of the
// values added.
package com.appboy.models.outgoing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Any key is stored unchecked, where the Braze SDK validates keys and drops invalid ones.
 */
public class AppboyProperties {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public AppboyProperties addProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public AppboyProperties addProperty(String key, int value) {
        properties.put(key, value);
        return this;
    }

    public AppboyProperties addProperty(String key, long value) {
        properties.put(key, value);
        return this;
    }

    public AppboyProperties addProperty(String key, float value) {
        properties.put(key, value);
        return this;
    }

    public AppboyProperties addProperty(String key, double value) {
        properties.put(key, value);
        return this;
    }

    public AppboyProperties addProperty(String key, boolean value) {
        properties.put(key, value);
        return this;
    }
}
