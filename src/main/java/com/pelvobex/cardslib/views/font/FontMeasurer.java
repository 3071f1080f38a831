/*
 * Measures text in a font's typeface to decide whether that font suits the space on a card.
 */
package com.pelvobex.cardslib.views.font;

import android.graphics.Paint;
import android.graphics.Rect;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.util.text.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class FontMeasurer {
    /**
     * Keeps the fonts whose bounding box for all 52 ASCII letters, at textSize, is strictly
     * shorter than maxHeight, in the same order as the input list.
     */
    public List<FontOption> filterByHeight(List<FontOption> fonts, float textSize, int maxHeight) {
        List<FontOption> accepted = new ArrayList<>();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        for (FontOption fontOption : fonts) {
            paint.setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), fontOption.getFontName()));
            String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            paint.getTextBounds(alphabet, 0, alphabet.length(), rect);
            if (rect.height() < maxHeight) {
                accepted.add(fontOption);
            }
        }
        return accepted;
    }

    // Returns true when the scaled text width reaches maxWidth minus a 10px margin
    public boolean fitsWidth(FontOption fontOption, float textSize, int maxWidth, String text, float letterSpacing) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), fontOption.getFontName()));
        // A value of -1 leaves the paint's default letter spacing.
        if (letterSpacing != -1.0f) {
            paint.setLetterSpacing(letterSpacing);
        }
        // Divides by the card scale. For example, 500px measured at scale 2 gives 250, which
        // reaches a maxWidth of 260 because 250 >= 250.
        float width = paint.measureText(text) / CardViewSizing.getScale();
        return width >= maxWidth - 10;
    }
}
