/*
 * Computes a font size and a possibly shortened caption so the text fits a mug text slot. fitText
 * takes a target glyph height as a ratio of the slot height and adjusts it by the caption face's
 * width and height scales and by the slot textscale. It turns that height into a font size by
 * measuring a 10 px reference, then drops characters from the end until the measured width fits
 * the bounds. Callers must set captionStyle, bounds and textContent first, and the call changes
 * bounds and textContent in place.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug;

import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.FontCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTextSlot;

public class MugCaptionFitter {
    private static final String TAG = "b";
    private final float DefaultScale = 1.0f;
    private final float minStep = 0.05f;
    /**
     * Caps the trimming loop so it always ends.
     */
    private final int maxIterations = 1000;
    public MugCaption captionInfo;
    public MugTextSlot captionStyle;
    public RectF bounds;
    public String textContent;
    public String slotKey;
    private final float DEFAULT_RATIO = 0.73394495f;
    public boolean autoFit;
    public MugCaptionFitter(){}

    public static class FitResult {
        public String text;
        public float fontSize;
        public float scale;
    }

    /**
     * 根据要求的文本内容，适配其字号。
     */
    public FitResult fitText() {
        // Empty text or an empty key is only logged; the method keeps going.
        if (TextUtils.isEmpty(textContent)) {
            Logger.d(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Logger.d(TAG, "run--->slotKey = null!");
        }
        FitResult result = new FitResult();
        result.text = textContent;
        // The locals shadow the fields; captionStyle is dereferenced below without a null check,
        // so it must be set.
        MugCaption captionInfo = this.captionInfo;
        MugTextSlot captionStyle = this.captionStyle;

        float scale = 1.0f;
        // Widens the caller's RectF by 2 in place, so every call on the same bounds raises the
        // width limit again.
        bounds.right += 2;
        float fontHeight = captionStyle.max_h;
        //max_h 为 0 时，取固定比例。
        if(Math.abs(fontHeight - 0f) < 0.01f){
            fontHeight = DEFAULT_RATIO;
        }
        // For example, max_h 0.5 with a bound 200 px tall gives a target height of 100.
        float h = fontHeight * bounds.height();

        do {
            if (captionInfo != null) {
                MugCaption.FontFace ff = captionInfo.getFontFace();
                if (ff != null) {
                    float wr = MugCaption.FONT_WIDTH_SCALES[ff.ordinal()];
                    // The scale reported back is the inverse of the face's width scale; with no
                    // face it stays 1.
                    scale = 1 / wr;

                    MugCaption.FontFace ff2 = MugCaption.resolveFontFace(captionStyle.face);
                    // r compares the caption face's height scale with the slot face's; for
                    // example, 1.2 over 1.0 gives 1.2, which raises h by 20%.
                    float r = MugCaption.FONT_HEIGHT_SCALES[ff.ordinal()] / MugCaption.FONT_HEIGHT_SCALES[ff2.ordinal()];
                    h = h * wr;
                    h = h * r;
                    h *= this.captionStyle.textscale;
                }
            } else {
                Logger.d(TAG, "run--->captionInfo==null!");
            }
        } while (false);

        // Font height grows linearly with size, so 10 × h / height-at-10 gives the size whose
        // height is h. For example, h 100 and a height of 11.5 at 10 px give about 87.
        float f = 10.f;
        f *= h;
        f /= measureFontHeight(10, captionStyle);

        float fontSize = f;
        // Measures the textContent field, which the loop below shortens, so each later measurement
        // sees the trimmed text.
        float textWidth = measureFontWidth(fontSize, captionStyle);

        float fontHeight1 = measureFontHeight(fontSize, captionStyle);
        RectF textSize = new RectF(0, 0, textWidth, fontHeight1);

        float wlimit = bounds.width();
        int iterations = 0;

        // 逐步截短文本，直到宽度不超过限制。
        boolean first = true;
        // The first pass measures the untrimmed text, and each later pass removes one or two
        // characters first.
        do {
            if (!first) {
                if (textContent.length() <= 0) {
                    break;
                }

                String tail;
                try {
                    // With a single character left, charAt(-1) throws; the catch treats that as no
                    // pair, so one character is removed.
                    tail = String.valueOf(new char[]{textContent.charAt(textContent.length() - 2), textContent.charAt(textContent.length() - 1)});
                }catch (Exception e){
                    e.printStackTrace();
                    tail = null;
                }
                // When LegacyUtils.isValidString accepts the last two characters, both are removed
                // together; otherwise only one is.
                boolean isEmoji = !TextUtils.isEmpty(tail) && LegacyUtils.isValidString(tail);
                if(isEmoji) {
                    textContent = textContent.substring(0, textContent.length() - 2);
                } else {
                    textContent = textContent.substring(0, textContent.length() - 1);
                }
            } else {
                first = false;
            }

            textWidth = measureFontWidth(fontSize, captionStyle);
            fontHeight1 = measureFontHeight(fontSize, captionStyle);
            textSize = new RectF(0, 0, textWidth, fontHeight1);

            if(++iterations > maxIterations) {
                Logger.trace(TAG, "break 2!");
                break;
            }
        } while (textSize.width() > wlimit + 0.01f);
        result.text = textContent;
        result.fontSize = fontSize;
        result.scale = scale;

        Logger.trace(TAG, "fontSize = " + result.fontSize + ", text = " + textContent);
        Logger.trace(TAG, "textSize = " + textSize);
        return result;
    }

    /**
     * Ascent is negative, so descent minus ascent gives the full glyph height for this size and
     * face.
     */
    public float measureFontHeight(float fontSizeIn, MugTextSlot captionStyle) {
        Paint paint = new Paint();
        paint.setTextSize(fontSizeIn);
        doSetPaintStyle(paint);
        if(null != captionStyle) {
            paint.setTypeface(FontCache.getInstance().getTypeface(captionStyle.face_url));
        }else {
            Logger.d(TAG, "getFontHeight--->captionInfo==null!");
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    public float measureFontWidth(float fontSizeIn, MugTextSlot captionStyle) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSizeIn);
        doSetPaintStyle(paint);
        if(null != captionStyle) {
            paint.setTypeface(FontCache.getInstance().getTypeface(captionStyle.face_url));
        }else {
            Logger.d(TAG, "getFontWidth--->captionInfo==null!");
        }
        // Measures the trimmed textContent field and wraps it at the bounds width, truncated to an
        // int.
        return doGetFontWidth(textContent.trim(), paint, (int) bounds.width());
    }

    private void doSetPaintStyle(Paint paint) {
        paint.setAntiAlias(true);
        // Stroke style is set so measurements use the same paint style as the stroked drawing.
        paint.setStyle(Paint.Style.STROKE);
        if (paint != null && captionStyle != null) {
            // setLetterSpacing exists only from Lollipop on, so older versions apply textscale as
            // a horizontal scale instead.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                paint.setTextScaleX(this.captionStyle.textscale);
            }else{
                paint.setLetterSpacing(this.captionStyle.textspacing);
            }
        }
    }

    //获取字体宽度
    private float doGetFontWidth(String str, TextPaint paint, int width) {
        // An empty string or a negative width measures as 0, which always passes the fit test.
        if (TextUtils.isEmpty(str) || width < 0) {
            Logger.d(TAG, "doGetFontWidth--->str==null!");
            return 0;
        }
        // Adds up the widths of all wrapped lines, so text wider than the limit counts at its full
        // length and stays over the limit until enough of it has been trimmed.
        DynamicLayout layout = new DynamicLayout(str.toString(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        float max = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            max += layout.getLineWidth(i);
        }
        return max;
    }
}
