/*
 * A Gson adapter for Date: writing always uses the first pattern in the US locale, while reading
 * takes a JSON number as epoch seconds or tries each pattern in order and returns the first that
 * parses, throwing JsonParseException when none fits. A new SimpleDateFormat is made on every
 * call.
 */
package com.pelvobex.libcommons.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates in any of DATE_FORMATS (or as epoch seconds) and writes them in the
 * first.
 */
public class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Order matters: parse(String) may stop before the end of the text, so broader patterns such
     * as the date-only one come last.
     */
    public static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(new SimpleDateFormat(DATE_FORMATS[0], Locale.US).format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // Seconds to milliseconds: 1500 becomes a Date 1,500,000 ms after the epoch.
            return new Date(primitive.getAsLong() * 1000L);
        }
        String text = primitive.getAsString();
        for (String format : DATE_FORMATS) {
            // IllegalArgumentException is caught too, so a pattern the platform cannot build is
            // skipped like a mismatch.
            try {
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException | IllegalArgumentException ignored) {
                // try the next format
            }
        }
        throw new JsonParseException("Unparseable date: \"" + text + "\"");
    }
}
