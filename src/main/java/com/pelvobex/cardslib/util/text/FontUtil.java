/*
 * Finds a Typeface in the app assets for a font name, trying four ways in order. First it looks
 * for an exact FontFiles mapping loaded from "fonts/". Next it looks for a case-insensitive
 * substring match in the fontFiles resource list. Then it retries that match with every
 * non-alphanumeric character removed from both sides. Last, for the FCUK brand only, it retries
 * with "MuseoSlab-300". It returns null when nothing matches.
 */
package com.pelvobex.cardslib.util.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class FontUtil {
    public static Typeface findTypeface(AssetManager assetManager, String fontName) {
        String matchingNamedFontFile = FontFiles.getFontFile(fontName);
        if (matchingNamedFontFile != null) {
            return Typeface.createFromAsset(assetManager, "fonts/" + matchingNamedFontFile);
        }

        String[] fontFiles = ResourceHelper.getStringArray(AppResources.RArray.fontFiles);
        if (!TextUtils.isEmpty(fontName)) {
            for (String fontFile : fontFiles) {
                if (fontFile.toLowerCase().contains(fontName.toLowerCase())) {
                    // Entries in the resource list are used as full asset paths, with no "fonts/"
                    // prefix added.
                    return Typeface.createFromAsset(assetManager, fontFile);
                }
            }
            // strip the weird characters
            try {
                // For example, "Colt Soft-Regular" becomes "ColtSoftRegular", which the next check
                // maps to "ColtSoft" so it can match a file name that lacks the "Regular" suffix.
                String font = fontName.replaceAll("[^a-zA-Z0-9]", "").replaceAll(" ", "");

                if (font.contains("ColtSoftRegular"))
                    font = "ColtSoft";

                for (String fontFile : fontFiles) {
                    if (fontFile.replaceAll("[^a-zA-Z0-9]", "").replaceAll(" ", "").toLowerCase().contains(font.toLowerCase())) {
                        return Typeface.createFromAsset(assetManager, fontFile);
                    }
                }
            } catch (Exception ignored) { }
        }

        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            return findTypeface(assetManager, "MuseoSlab-300");
        }

        return null;
    }
}
