package com.alnoro.wrenda.commonlibrary.tools;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from font files, kept per path.
 */
public class TypefaceCache {
    private static final TypefaceCache instance = new TypefaceCache();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static TypefaceCache getInstance() {
        return instance;
    }

    /** The typeface of the file, or null when the file is missing or not a font. */
    public synchronized Typeface loadTypefaceFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Typeface typeface = typefaces.get(file.getPath());
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(file);
                typefaces.put(file.getPath(), typeface);
            } catch (RuntimeException e) {
                Logger.e("TypefaceCache", file + ": " + e);
            }
        }
        return typeface;
    }
}
