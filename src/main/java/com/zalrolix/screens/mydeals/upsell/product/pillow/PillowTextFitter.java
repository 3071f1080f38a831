/*
 * Chooses a font size for a pillow caption from the slot's height, then shortens the caption text
 * from its end until its measured width fits the slot width. Callers fill the public fields text,
 * bounds, style and caption, then call fit, which returns the trimmed text, the font size and a
 * width scale in a FitResult. Height comes from font metrics and width from a DynamicLayout
 * wrapped at the slot width, both using the slot's typeface from FontCache and its letter spacing.
 * fit changes its inputs: bounds grows and text is replaced by the trimmed text.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.FontCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;

public class PillowTextFitter {

    private static final String LOG_TAG = "a";
    private final float defaultScale = 1.0f;
    public String text;
    public RectF bounds;
    public TextSlot style;
    public PillowCaption caption;
    public String slotKey;
    public boolean autoFit;

    private final float tolerance = 0.05f;
    private final int maxIterations = 1000;
    private final float defaultRatio = 0.73394495f;

    /**
     * Empty text or slotKey only logs a warning; an empty text measures as width 0, so it passes
     * the width check on the first pass unchanged.
     */
    public FitResult fit() {
        if (TextUtils.isEmpty(text)) {
            Logger.warn(LOG_TAG, "run--->textContent = null!");
        }

        if (TextUtils.isEmpty(slotKey)) {
            Logger.warn(LOG_TAG, "run--->slotKey = null!");
        }

        FitResult result = new FitResult();
        result.text = text;

        PillowCaption captionContent = caption;

        TextSlot captionInfo = style;

        // Widens bounds by 2 on every call, so calling fit twice on one instance measures against
        // a rect 4 wider than given.
        this.bounds.right += 2.0f;

        // Caculate basic size config
        float max_h = captionInfo.max_h;
        // A max_h within 0.01 of zero is treated as unset and replaced by defaultRatio.
        if (Math.abs(max_h - 0.0f) < 0.01f) {
            max_h = defaultRatio;
        }

        // Example: a bounds 200 tall with max_h 0.5 allows a text height of 100.
        float max_height = bounds.height() * max_h;
        float scale = defaultScale;

        if (captionContent != null) {
            MugCaption.FontFace fontFace = captionContent.getFontFace();
            if (fontFace != null) {
                // Example: fontWidthScale 0.8 gives scale 1.25 and cuts a max_height of 100 to 80;
                // with equal height scales for the caption font and the slot font and a textscale
                // of 1, max_height stays 80.
                float fontWidthScale = PillowCaption.fontWidthScales[fontFace.ordinal()];
                scale = defaultScale / fontWidthScale;
                MugCaption.FontFace mugBottomFontFace = PillowCaption.resolveFont(captionInfo.face);

                max_height *= fontWidthScale;
                max_height *= PillowCaption.fontHeightScales[fontFace.ordinal()] / PillowCaption.fontHeightScales[mugBottomFontFace.ordinal()];

                max_height *= style.textscale;
            }
        } else {
            Logger.warn(LOG_TAG, "run--->captionInfo==null!");
        }

        // Calc the basic font size by setting 10f as the initial fontsize.
        float fontsize = max_height * 10f / getFontHeight(10f, captionInfo);

        // fontsize was found by measuring the height at size 10 and scaling linearly: if size 10
        // gives a height of 12, a max_height of 80 yields 80*10/12, about 66.7.
        RectF textSize = new RectF(0, 0, getFontWidth(fontsize, captionInfo), getFontHeight(fontsize, captionInfo));
        // The width limit is the widened bounds width; min_width is 0, so the subtraction leaves
        // it unchanged.
        float max_width = bounds.width();
        float min_width = 0;
        max_width -= min_width;

        boolean firstPass = true;

        int loopCount = 0;

        // Font size stays fixed in this loop and only text shrinks. The first pass measures the
        // text as given and each later pass drops characters from the end; the loop ends when the
        // width fits within max_width plus 0.01, when the text is empty, or after more than
        // maxIterations passes.
        while (true) {
            if (!firstPass) {
                if (this.text.length() > 0) {
                    String lastChar = null;
                    try {
                        // For a one-character text charAt(length - 2) throws; the exception is
                        // caught, lastChar stays null, and a single character is removed.
                        lastChar = String.valueOf(new char[]{this.text.charAt(this.text.length() - 2),
                                this.text.charAt(this.text.length() - 1)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When LegacyUtils.isValidString accepts the last two characters they are
                    // removed together, otherwise only the last one.
                    if (!TextUtils.isEmpty(lastChar) && LegacyUtils.isValidString(lastChar)) {
                        this.text = this.text.substring(0, this.text.length() - 2);
                    } else {
                        this.text = this.text.substring(0, this.text.length() - 1);
                    }

                } else {
                    break;
                }
            } else {
                firstPass = false;
            }
            textSize = new RectF(0, 0, getFontWidth(fontsize, captionInfo), getFontHeight(fontsize, captionInfo));
            loopCount++;

            if (loopCount > maxIterations) {
                Logger.d(LOG_TAG, "break 2!");
                break;
            }

            // Example: with max_width 250, a text measuring 300 is cut and remeasured until its
            // summed line widths are at most 250.01.
            if (textSize.width() > max_width + 0.01f) {
                continue;
            }

            break;
        }

        result.text = this.text;
        result.fontSize = fontsize;
        result.scale = scale;

        Logger.d(LOG_TAG, "fontSize = " + result.fontSize + ", text = " + text);

        Logger.d(LOG_TAG, "textSize = " + textSize);

        return result;
    }

    /**
     * Builds a fresh Paint per call, so no state carries over; the height is descent minus ascent,
     * where ascent is negative.
     */
    public float getFontHeight(float text_size, TextSlot captionInfo) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(text_size);
        applyPaintStyle(textPaint);

        if (captionInfo != null) {
            textPaint.setTypeface(FontCache.getInstance().getTypeface(captionInfo.face_url));
        } else {
            Logger.warn(LOG_TAG, "getFontHeight--->captionInfo==null!");
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Measures the current text field, trimmed, rather than a passed string, so the trimming loop
     * in fit sees each shortened text.
     */
    public float getFontWidth(float text_size, TextSlot captionInfo) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(text_size);
        applyPaintStyle(textPaint);

        if (captionInfo != null) {
            Typeface typeface = FontCache.getInstance().getTypeface(captionInfo.face_url);
            textPaint.setTypeface(typeface);
        } else {
            Logger.warn(LOG_TAG, "getFontWidth--->captionInfo==null!");
        }
        // Truncated to int because DynamicLayout takes an integer wrap width.
        int maxLineWidth = (int) bounds.width();
        return doGetFontWidth(text == null ? null : text.trim(), textPaint, maxLineWidth);
    }

    /**
     * Stroke style and anti-aliasing apply to both measurements; letter spacing is applied only
     * when style is set.
     */
    private void applyPaintStyle(Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        if (paint != null && style != null) {
            paint.setLetterSpacing(style.textspacing);
        }
    }

    /**
     * Returns the sum of all wrapped line widths, so text that wraps onto two lines of 200 each
     * measures 400 against the single-line limit in fit.
     */
    private float doGetFontWidth(String str, TextPaint textPaint, int maxLineWidth) {
        float width = 0;
        if (TextUtils.isEmpty(str)) {
            Logger.warn(LOG_TAG, "doGetFontWidth--->str==null!");
            return 0;
        }

        // Spacing multiplier 1, extra spacing 0 and no font padding keep line metrics to the plain
        // font values.
        DynamicLayout dynamicLayout = new DynamicLayout(str, textPaint, maxLineWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        int lineCount = dynamicLayout.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            width += dynamicLayout.getLineWidth(i);
        }
        return width;
    }

    /**
     * scale is 1 without a caption font face, otherwise 1 divided by that face's width scale.
     */
    public static class FitResult {

        public String text;
        public float fontSize;
        public float scale;
    }
}
