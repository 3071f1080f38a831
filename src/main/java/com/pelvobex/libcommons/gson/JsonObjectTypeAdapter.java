/*
 * Bridges org.json objects and Gson trees by handing their JSON text from one parser to the other,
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

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Lets Gson models hold org.json objects as they came.
 */
public class JsonObjectTypeAdapter implements JsonSerializer<JSONObject>, JsonDeserializer<JSONObject> {

    @Override
    public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
        return JsonParser.parseString(src.toString());
    }

    @Override
    public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // JSON null maps to null; any other element that is not an object makes JSONObject
            // throw, and that JSONException is rethrown as JsonParseException so Gson reports it.
            return json.isJsonNull() ? null : new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }
}
