package com.peltavio.internal.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the keys of one JSON object into another.
 */
public class JsonUtils {

    /**
     * Puts every key of from into to, replacing a value that to already holds under that key.
     */
    public static void putAll(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    /**
     * Like putAll, but where both hold an object under a key, the two objects are merged the same
     * way instead of the one in to being replaced.
     */
    public static void merge(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = from.get(key);
            Object existing = to.opt(key);
            if (value instanceof JSONObject && existing instanceof JSONObject) {
                merge((JSONObject) value, (JSONObject) existing);
            } else {
                to.put(key, value);
            }
        }
    }
}
