/*
 * Loads a font from assets by name. The name is lowercased and compared as a substring against
 * each path in the fonts string array. The first path that contains it is passed to
 * createFromAsset, and null is returned when the name is empty or nothing matches.
 */
package com.pelvobex.lib.util.format;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class TypefaceUtil {

    public static Typeface loadTypeface(AssetManager as, String fontName) {
        Typeface tf = null;
        String[] fontResources = ResourceUtils.getStringArray(AppResources.StringArray.fonts);
        if(!TextUtils.isEmpty(fontName)) {
            fontName = fontName.toLowerCase();
            for(String fontRes : fontResources) {
                if(fontRes.toLowerCase().contains(fontName)) {
                    tf = Typeface.createFromAsset(as, fontRes);
                    break;
                }
            }
        }
        return tf;
    }

}
