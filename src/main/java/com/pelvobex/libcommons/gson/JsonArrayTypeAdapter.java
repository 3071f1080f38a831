/*
 * Bridges org.json arrays and Gson trees by handing their JSON text from one parser to the other,
 * in both directions.
 */
package com.pelvobex.libcommons.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Type;

/**
 * Lets Gson models hold org.json arrays as they came.
 */
public class JsonArrayTypeAdapter implements JsonSerializer<JSONArray>, JsonDeserializer<JSONArray> {

    @Override
    public JsonElement serialize(JSONArray src, Type typeOfSrc, JsonSerializationContext context) {
        return JsonParser.parseString(src.toString());
    }

    @Override
    public JSONArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // JSON null maps to null; any other element that is not an array makes JSONArray
            // throw, and that JSONException is rethrown as JsonParseException so Gson reports it.
            return json.isJsonNull() ? null : new JSONArray(json.toString());
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }
}
