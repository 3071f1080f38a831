package com.alnoro.wrenda.commonlibrary.tools;

import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.core.content.res.ResourcesCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;

/**
 * Font resources of the app, loaded once each.
 */
public class FontCache {
    private static final FontCache instance = new FontCache();
    private final SparseArray<Typeface> typefaces = new SparseArray<>();

    public static FontCache getInstance() {
        return instance;
    }

    /** The font; when it cannot be loaded, the default typeface if useDefault is set, else null. */
    public synchronized Typeface getTypeface(int fontResId, boolean useDefault) {
        Typeface typeface = typefaces.get(fontResId);
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(AppState.getApplication(), fontResId);
            } catch (RuntimeException e) {
                Logger.warn("FontCache", e.toString());
            }
            if (typeface != null) {
                typefaces.put(fontResId, typeface);
            }
        }
        return typeface == null && useDefault ? Typeface.DEFAULT : typeface;
    }
}
