package com.zalrolix.fplib.tools;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * <p>A span which changes the typeface of the text to which it is attached, synthesizing bold and italic
 * where the new typeface lacks the style of the previous one.</p>
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    private static void applyStyle(Paint paint, Typeface tf) {
        // apply fake bold and skew
        Typeface old = paint.getTypeface();
        // A null old typeface counts as normal style, so nothing gets synthesized.
        int oldStyle = old == null ? 0 : old.getStyle();
        // Only style bits the old typeface had and the new one lacks are faked. For example, bold
        // italic text given an italic typeface gets fake bold only.
        int styleToSynthesize = oldStyle & ~tf.getStyle();
        if ((styleToSynthesize & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((styleToSynthesize & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
