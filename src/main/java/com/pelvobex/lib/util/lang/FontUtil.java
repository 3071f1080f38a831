/*
 * Loads Typeface objects from asset font files, matching a font name against a list of asset paths
 * by case-insensitive substring. Only MUSEO_SLAB_300 is cached; the lookup methods create a new
 * Typeface on every match.
 */
package com.pelvobex.lib.util.lang;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class FontUtil
{
    public static final String ROBOTO_LIGHT = "sans-serif-light";
    public static Typeface MUSEO_SLAB_300;
    public static Typeface THEOREM;

    public static Typeface getMuseoSlab300(Context context, String pathOfFontInAsset)
    {
        // The first caller's path is cached for good; later calls return it whatever path they
        // pass.
        if (MUSEO_SLAB_300 == null)
        {
            MUSEO_SLAB_300 =
              Typeface.createFromAsset(context.getAssets(), pathOfFontInAsset);
        }
        return MUSEO_SLAB_300;
    }

    public static Typeface getTypefaceForFontName(
      AssetManager assetManager,
      String[] availableFonts,
      String fontName
    )
    {
        for (String path : availableFonts)
        {
            // The first path containing the name wins, so a short name can match an earlier path
            // than intended; the method returns null when nothing matches.
            if (path.toLowerCase().contains(fontName.toLowerCase()))
            {
                return Typeface.createFromAsset(assetManager, path);
            }
        }
        return null;
    }

    public static Typeface getTypefaceForFontName(AssetManager assetManager, String fontName)
    {
        // Searches the paths from the custom_fonts array resource; an empty or null name returns
        // null without searching.
        String[] availableFonts = ResHelper.getStringArray(R.array.custom_fonts);

        if (!TextUtils.isEmpty(fontName))
        {
            for (String path : availableFonts)
            {
                if (path.toLowerCase().contains(fontName.toLowerCase()))
                {
                    return Typeface.createFromAsset(assetManager, path);
                }
            }
        }

        return null;
    }
}
