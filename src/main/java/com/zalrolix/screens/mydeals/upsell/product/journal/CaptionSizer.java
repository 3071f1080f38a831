/*
 * Picks a font size from a caption slot's height, then shortens the caption until it fits the
 * slot's width. fitText derives one font size from bounds and the style's max_h. It then loops,
 * measuring the current text with getFontWidth and trimming characters from its end; the font size
 * itself is never reduced. getFontHeight and getFontWidth each build a fresh paint that uses the
 * style's typeface from FontCache and the spacing set by applyPaintStyle. The public fields text,
 * style and bounds must be set before fitText, which changes both text and bounds in place.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal;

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
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;

public class CaptionSizer {

    private static final String LOG_TAG = "a";

    /**
     * Caption to fit; fitText shortens it in place, and getFontWidth always measures this field
     * rather than a parameter.
     */
    public String text;
    public CaptionData style;
    /**
     * Slot rectangle; fitText grows it by 2 on the right and 8 at the bottom on every call, so
     * fitting twice with the same rectangle enlarges it twice.
     */
    public RectF bounds;
    public JournalCaption caption;
    public String slotKey;
    public boolean visible;

    /**
     * Returned unchanged as FitResult.scale, because the fitting loop only shortens the text and
     * never scales it.
     */
    private final float maxScale = 1.0f;
    private final float shrinkStep = 0.05f;
    /**
     * Cap on loop passes in fitText, so a text that never measures narrow enough still ends the
     * loop.
     */
    private final int maxIterations = 1000;
    private final float defaultHeightRatio = 0.73394495f;


    /**
     * Outcome of fitText: the chosen size, the scale (always 1.0) and the possibly shortened text.
     */
    public static class FitResult {
        public float fontSize;
        public float scale;
        public String text;
    }



    public FitResult fitText() {
        if(TextUtils.isEmpty(text)){
            Logger.d(LOG_TAG, "run--->textContent = null!");
        }
        if(TextUtils.isEmpty(slotKey)){
            Logger.d(LOG_TAG, "run--->slotKey = null!");
        }
        FitResult result = new FitResult();
        result.text = text;

        final CaptionData info = style;

        // The slot is widened and heightened before sizing; the shared bounds object is changed,
        // not a copy.
        bounds.right += 2;
        bounds.bottom += 8;

        float realheight;
        float maxH = info.max_h;
        // A max_h of zero (within 0.01) means no ratio was given, so a fixed fallback fraction of
        // the slot height is used; templates parsed by LayoutTemplate always set max_h to 1.
        if(Math.abs(maxH - 0) < 0.01f){
            realheight = 0.73394495f;
        }else{
            realheight = maxH;
        }
        float  fontSize = bounds.height() * realheight;
        // Font height grows in proportion to text size, so scaling by 10 over the height at size
        // 10 turns a wanted line height into a text size. Example: a 100px target with a size-10
        // height of 11.7 gives 100 * 10 / 11.7 ≈ 85.5, whose line height is about 100.
        fontSize = fontSize * 10 / getFontHeight(10, style);

        float fontHeight = getFontHeight(fontSize, info);
        float fontWidth = getFontWidth(fontSize, info);

        RectF textSize = new RectF(0, 0, fontWidth, fontHeight);

        boolean textSmallEnough =true;
        String tempStr = "";
        // The loop ends when the measured width is within 0.01 of destWidth, when the text is
        // empty, or after maxIterations passes; empty text measures 0, so it always ends the loop.
        int loopCount = 0;
        final float destWidth = bounds.width();
        // Trim the text from the end (two chars for a pair) until it fits the slot width
        do {
            // The first pass only measures the untrimmed text; every later pass drops characters
            // before measuring again.
            if (textSmallEnough == false) {
                if (text.length() > 0) {
                    try{
                        // With a single character left, index length - 2 is negative and charAt
                        // throws; the catch sets tempStr to null, so only that one character is
                        // dropped.
                        tempStr = String.valueOf(new char[]{text.charAt(text.length() - 2), text.charAt(text.length() - 1)});
                    }catch(Exception e){
                        e.printStackTrace();
                        tempStr = null;
                    }
                    // If LegacyUtils accepts the last two chars as a string they are dropped
                    // together; otherwise only the last one is.
                    if(TextUtils.isEmpty(tempStr) || !LegacyUtils.isValidString(tempStr)){
                        text = text.substring(0, text.length() - 1);
                    }else{
                        text = text.substring(0, text.length() - 2);
                    }
                } else
                    break;
            } else {
                textSmallEnough = false;
            }

            // The width changes only because getFontWidth reads the text field just trimmed;
            // fontSize stays fixed for the whole loop.
            fontHeight = getFontHeight(fontSize, info);
            fontWidth = getFontWidth(fontSize, info);

            textSize = new RectF(0, 0, fontWidth, fontHeight);
            ++loopCount;
            if(loopCount > maxIterations){
                Logger.d(LOG_TAG, "break 2!");
                break;
            }
        } while ((textSize.width()) > destWidth + 0.01f );

        result.text = text;
        result.fontSize = fontSize;
        result.scale = maxScale;
        Logger.d(LOG_TAG, "fontSize = " + result.fontSize+", text = "+text);
        Logger.d(LOG_TAG, "textSize = " + textSize);

        return result;
    }

    /**
     * Line height (descent minus ascent) of the style's typeface at fontSize; a null captionInfo
     * keeps the default typeface.
     */
    public float getFontHeight(float fontSize, CaptionData captionInfo) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        applyPaintStyle(paint);
        if (captionInfo != null) {
            paint.setTypeface(FontCache.getInstance().getTypeface(captionInfo.face_url));
        }else {
            Logger.d(LOG_TAG, "getFontHeight--->captionInfo==null!");
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Total laid-out width of the trimmed text field at fontSize, wrapped at the slot width.
     */
    public float getFontWidth(float fontSize, CaptionData captionInfo) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);

        applyPaintStyle(paint);
        if (captionInfo != null) {
            paint.setTypeface(FontCache.getInstance().getTypeface(captionInfo.face_url));
        }else {
            Logger.d(LOG_TAG, "getFontWidth--->captionInfo==null!");
        }

        String str = text;

        str = str == null ? "" : str.trim();

        return measureTextWidth(str, paint, (int) bounds.width());
    }


    /**
     * Every paint gets anti-aliasing and stroke style. Before Lollipop, where setLetterSpacing is
     * unavailable, the style's textscale stretches glyphs horizontally instead.
     */
    private void applyPaintStyle(Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if(paint != null && style != null){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                paint.setTextScaleX(style.textscale);
            }else{
                paint.setLetterSpacing(style.textspacing);
            }
        }
    }

    /**
     * Lays the text out wrapped at width and adds up each line's width, so wrapped text reports
     * all its lines end to end rather than the widest one. Example: wrapped lines of 300 and 120
     * give 420, which fitText compares with the slot width.
     */
    private float measureTextWidth(String str, TextPaint paint, int width) {
        if(TextUtils.isEmpty(str)){
            Logger.d(LOG_TAG, "doGetFontWidth--->str==null!");
            return 0;
        }
        final DynamicLayout layout = new DynamicLayout(
                str,
                paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false /* includepad */);

        float totalWidth = 0;
        // There can be multiple lines in the text
        for (int i = 0, len = layout.getLineCount(); i < len; ++i) {
            float width2 = layout.getLineWidth(i);
            totalWidth += width2;
        }

        return totalWidth;
    }

}
