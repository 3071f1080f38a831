/*
 * Picks a font size, and for single-line slots possibly a shortened text, so that text fits the
 * rectangle in bounds. Callers set the public fields and then call fit, which branches on
 * layoutConfig.isMultiLine. Both paths get a starting size from findTextSize, using the height of
 * a sample charset built by buildCharset. They then measure with paints configured by
 * preparePaint. The single-line path writes any cut text back into the text field, while the
 * multi-line path wraps lines through layoutLines and reports which part of the text fitted.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class TextFitter {
    /**
     * Upper bound on measuring passes in the single-line loop, so it ends even if the text never
     * fits.
     */
    private final int maxIterations = 1000;
    public TextSlot layoutConfig;
    public String text;
    public FontSpec style;
    public RectF bounds;
    public float lineSpace;
    public float targetHeight;
    public boolean allowTruncate; // 是否允许截取文本
    /**
     * Fraction of the bounds height used as the single-line glyph height when
     * layoutConfig.line_height is within 0.01 of zero.
     */
    public final float defaultLineHeight = 0.73394495f;

    /**
     * Inputs for one layoutLines call: the paint, the wrap width, the height available for lines,
     * the fixed per-line height and the gap between lines.
     */
    public static class FontParams {
        public float lineSpacing = 0;
        public float fontSize = 0;
        public float boundWidth = 0;
        public float boundHeight = 0;
        public float lineHeight = 0;
        public TextPaint paint = null;
    }

    /**
     * Output of fit; in the multi-line path text holds only the part of the input that fitted, and
     * overflow marks that lines were cut off by height.
     */
    public static class FitResult {
        public String text;
        public float fontSize;
        public float lineHeight;
        public float lineSpace;
        public float width;
        public float height;
        // multi-line info
        public ArrayList<Integer> lineEnds; // 换行符在文本中的位置
        public boolean multiLine = false;
        public int lineCount = 0;
        public boolean overflow = false;

        @Override
        public String toString() {
            return String.format(Locale.US, "fontSize = %.2f lineHeight = %.2f lineSpace = %.2f",
                    fontSize, lineHeight, lineSpace);
        }
    }

    /**
     * Lines that fit within the bound height, their concatenated text and the widest line width.
     * lineEnds holds the end offset of each kept line except the layout's final line.
     */
    public static class LayoutResult {
        public ArrayList<Integer> lineEnds = new ArrayList<>();
        public boolean truncated = false; // 是否因为区域有限而截断了
        public String text = "";
        public int lineCount;
        public float width;
        public RectF bounds;

        public LayoutResult() {
            lineEnds.clear();
            lineCount = 0;
            width = 0;
            bounds = null;
        }
    }

    /**
     * Returns null when no layoutConfig is set; a null style leaves the paint on its default
     * typeface.
     */
    public FitResult fit() {
        if (layoutConfig == null) {
            return null;
        }

        Typeface typeface = style != null ? style.getTypeface() : null;

        if (layoutConfig.isMultiLine()) {
            return fitMultiLine(typeface);
        } else {
            return fitSingleLine(typeface);
        }
    }

    /**
     * Measures the charset at size 10 and scales linearly to the wanted height. For example, a
     * sample 7 tall at size 10 with charHeight 35 gives 10 / 7 * 35 = 50. The 1% steps then
     * correct for nonlinear glyph scaling and for the measured height being rounded up to a whole
     * number.
     */
    public float findTextSize(Typeface typeface, String chars, float charHeight) {

        Paint paint = preparePaint(new Paint(), typeface, 10);

        float fontSize = 10 / measureHeight(paint, chars) * charHeight;
        paint.setTextSize(fontSize);
        // 逐步调整字体大小，使测量的字符高度接近charHeight，最多调整16次
        int textHeight = (int) Math.ceil(measureHeight(paint, chars));
        if (textHeight < charHeight) {
            int index = 0;
            while (textHeight < charHeight) {
                if (index > 15) {
                    break;
                }
                fontSize *= 1.01f;
                paint.setTextSize(fontSize);
                textHeight = (int) Math.ceil(measureHeight(paint, chars));
                index++;
            }
        } else if (textHeight > charHeight) {
            int index = 0;
            while (textHeight > charHeight) {
                if (index > 15) {
                    break;
                }
                fontSize *= 0.99f;
                paint.setTextSize(fontSize);
                textHeight = (int) Math.ceil(measureHeight(paint, chars));
                index++;
            }
        }

        return fontSize;
    }

    /**
     * Height of the ink bounds of the given text, not of the font's ascent-to-descent metrics.
     */
    public float measureHeight(Paint textPaint, String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public float measureWidth(Paint textPaint, String text) {
        Rect bounds = new Rect();
        // Empty text, and text with neither a leading nor a trailing space, is measured directly.
        if (TextUtils.isEmpty(text) || (!text.endsWith(" ") && !text.startsWith(" "))) {
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.width();
        }
        // 首尾空格不计入getTextBounds，临时加上"i"再减去其宽度
        int count = 0;
        String textToMeasure = text;
        // For " ab " the measured string becomes "i ab i" with count 2, and two widths of "i" are
        // then subtracted.
        if (text.startsWith(" ")) {
            textToMeasure = "i" + text;
            count++;
        }

        if (text.endsWith(" ")) {
            count++;
            textToMeasure += "i";
        }
        textPaint.getTextBounds(textToMeasure, 0, textToMeasure.length(), bounds);
        int textWidth = bounds.width();
        textPaint.getTextBounds("i", 0, "i".length(), bounds);
        return textWidth - bounds.width() * count;
    }

    /**
     * Mutates and returns the paint passed in; the typeface is left unchanged when null, and
     * letter spacing comes from style.
     */
    public <T extends Paint> T preparePaint(T paint, Typeface typeface, float textSize) {
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        applyLetterSpacing(paint);

        return paint;
    }

    // single line logic
    private FitResult fitSingleLine(Typeface typeface) {
        final FitResult result = new FitResult();

        String currentText = text;
        result.text = currentText;
        // The target glyph height is line_height taken as a fraction of the bounds height; for
        // example, 0.5 with a bounds height of 60 asks for 30.
        float currentTextHeight = layoutConfig.line_height;
        float equal0 = Math.abs(currentTextHeight - 0.0f);
        if (equal0 < (float) 0.01) {
            currentTextHeight = defaultLineHeight;
        }
        currentTextHeight *= bounds.height();

        String chars = buildCharset(style);

        float fontSize = findTextSize(typeface, chars, currentTextHeight);
        Paint paint = new Paint();
        paint = preparePaint(paint, typeface, fontSize);

        RectF textBounds = new RectF(0, 0, measureWidth(paint, currentText), measureHeight(paint, chars));

        float width = bounds.width() - 0;

        boolean isFirstCycle = true;
        int cycleTimes = 0;
        // The first pass measures the text as given. Each later pass either cuts the tail or
        // shrinks the font by 1%. The loop stops when the width is within 0.01 of the bounds
        // width, when the text is empty, or after more than maxIterations passes.
        while (true) {
            if (!isFirstCycle) {
                if (currentText.length() <= 0) { // 区域放不下任何字
                    break;
                }

                // 允许截取时逐步删去末尾字符，否则逐步缩小字体

                String removedLastTwoChar = null;
                // A one-character text makes charAt throw; the exception is caught and a single
                // character is removed instead. Two characters are dropped together only when
                // LegacyUtils.isValidString accepts the two-character tail.
                if (allowTruncate) {
                    try {
                        char lastButOne = currentText.charAt(currentText.length() - 2);
                        char last = currentText.charAt(currentText.length() - 1);
                        removedLastTwoChar = String.valueOf(new char[]{lastButOne, last});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(removedLastTwoChar) && LegacyUtils.isValidString(removedLastTwoChar)) {
                        currentText = currentText.substring(0, currentText.length() - 2);
                    } else {
                        currentText = currentText.substring(0, currentText.length() - 1);
                    }
                    // In this path a cut is reported through multiLine.
                    result.multiLine = true;
                } else {
                    fontSize *= 0.99f;
                }
            } else {
                isFirstCycle = false;
            }

            paint.setTextSize(fontSize);
            textBounds = new RectF(0, 0, measureWidth(paint, currentText), measureHeight(paint, chars));

            cycleTimes++;

            if (cycleTimes > maxIterations) {
                break;
            }

            // 允许0.01的误差
            if (textBounds.width() > width + 0.01f) {
                continue;
            } else {
                break;
            }
        }

        // The cut text replaces the text field, so a later fit starts from the shortened string.
        text = currentText;
        result.text = currentText;
        result.fontSize = fontSize;
        // Width and height are rounded up to whole units.
        result.width = (float) Math.ceil(textBounds.width());
        result.height = (float) Math.ceil(textBounds.height());
        return result;
    }

    // multi-line logic

    private FitResult fitMultiLine(Typeface typeface) {
        // targetHeight is the per-line glyph height here; on later passes lineHeight scales with
        // fontSize relative to the initial size.
        float currentTextHeight = targetHeight;
        String chars = buildCharset(style);
        float lineHeight = currentTextHeight;
        float initialFontSize = findTextSize(typeface, chars, lineHeight);
        float fontSize = initialFontSize;

        FitResult result = new FitResult();

        int cycleTimes = 0;
        // Each pass lays the text out at the current size. The loop ends once the whole text fits
        // without overflow, or as soon as the size is not above the initial size.
        while (true) {
            if (cycleTimes > 0) {
                fontSize *= 0.99f;
                if (fontSize < initialFontSize) {
                    break;
                }
                lineHeight = fontSize / initialFontSize * currentTextHeight;
            }

            cycleTimes++;

            result.fontSize = fontSize;
            result.lineHeight = lineHeight;
            result.lineSpace = lineSpace;
            FontParams fontParam = new FontParams();

            fontParam.paint = preparePaint(new TextPaint(), typeface, fontSize * 1.0f);
            fontParam.fontSize = 1.0f * fontSize;
            fontParam.lineSpacing = 1.0f * result.lineSpace;
            fontParam.boundWidth = 1.0f * bounds.width();
            fontParam.boundHeight = 1.0f * bounds.height();
            fontParam.lineHeight = 1.0f * lineHeight;

            LayoutResult layoutResult = layoutLines(text, fontParam);

            // A null layout, which happens for empty text, leaves the result fields at their
            // defaults, so result.text stays null for the comparison below.
            if (layoutResult != null) {
                result.lineCount = layoutResult.lineCount;
                result.text = layoutResult.text;
                result.lineEnds = layoutResult.lineEnds;
                result.multiLine = result.lineCount > 1;
                result.overflow = layoutResult.truncated;
                result.width = 1.0f * layoutResult.width;
                result.height = 1.0f * layoutResult.bounds.height();
            }

            boolean sameText = TextUtils.equals(result.text, text);

            if (!sameText || result.overflow) {
                if (fontSize <= initialFontSize) {
                    break;
                }
            } else {
                break;
            }

        }

        if (text != null && result.text != null) {
            Logger.d("test font", "font size = " + result.fontSize + " original content size = " + text.length() + " valid content size = " + result.text.length() + " text total Width = " + result.width + " param = " + result);
        } else {
            Logger.d("test font", "font size = " + result.fontSize + " original content size = 0" + " valid content size = 0" + " param = " + result);
        }
        return result;
    }

    private LayoutResult layoutLines(String currentText, FontParams fontParam) {
        if (TextUtils.isEmpty(currentText) || fontParam == null) {
            return null;
        }

        // Width of a newline in this paint; it is subtracted from lines that end with one so the
        // newline doesn't widen the measured line.
        float index = fontParam.paint.measureText("\n");
        LayoutResult result = new LayoutResult();

        // DynamicLayout wraps at boundWidth and adds lineSpacing between lines. The height cut
        // below ignores the layout's own line heights and uses fontParam.lineHeight instead.
        DynamicLayout layout = new DynamicLayout(currentText, fontParam.paint, (int) fontParam.boundWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f * fontParam.lineSpacing, false);

        int lineCount = layout.getLineCount();
        float totalWidth = 0;
        float totalHeight = 0;
        for (int i = 0; i < lineCount; i++) {
            float lineBottomY = 1.0f * (i + 1) * fontParam.lineHeight + 1.0f * i * fontParam.lineSpacing;
            if (lineBottomY > fontParam.boundHeight) {
                result.truncated = true;
                break;
            }
            result.lineCount = i + 1;
            float w = layout.getLineWidth(i);
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String lineText = currentText.substring(start, end);
            if (lineText.endsWith("\n")) {
                w -= index;
            }

            if (w > totalWidth) {
                totalWidth = w;
            }
            totalHeight = lineBottomY;
            // Only the kept lines are appended, so comparing this text with the input shows
            // whether anything was cut.
            result.text += currentText.substring(start, end);
            // The test uses the layout's line count, so when lines are truncated the last kept
            // line's end offset is also recorded.
            if (i < lineCount - 1) {
                result.lineEnds.add(end);
            }
         }

        result.width = totalWidth;
        result.bounds = new RectF(0, 0, totalWidth, totalHeight);
        return result;
    }

    /**
     * Without a style the spacing is set explicitly to zero rather than left as the paint had it.
     */
    public void applyLetterSpacing(Paint paint) {
        if (style != null) {
            paint.setLetterSpacing(style.getLetterSpacing());
        } else {
            paint.setLetterSpacing(0);
        }
    }

    /**
     * The sample holds uppercase and lowercase Latin letters, digits and one CJK character. With a
     * font spec, characters are kept or dropped according to its code point ranges through
     * filterCodePoints.
     */
    public static String buildCharset(FontSpec fontInfo) {
        String sampleChar = "你";
        String defaultCharset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        String prefix = "";
        String suffix = "";
        if (fontInfo != null) {
            String charset = defaultCharset + sampleChar;
            return filterCodePoints(prefix, suffix, charset, fontInfo.getCodePointRange());

        } else {
            return prefix + defaultCharset + sampleChar + suffix;
        }
    }

    // charset中被codepoints范围覆盖的字符放在prefix和suffix之间返回
    public static String filterCodePoints(String prefix, String suffix, String charset, ArrayList<HashMap<String, Integer>> codepoints) {

        String selectedCharacters = "";

        // Any exception, such as a range map lacking "start" or "end", is caught, and the
        // characters collected so far are returned between prefix and suffix.
        try {
            if (charset == null || charset.isEmpty()) {
                return prefix + suffix;
            }

            if (LegacyUtils.isValidString(charset)) {
                return prefix + charset + suffix;
            }

            if (codepoints == null || codepoints.size() == 0) {
                return prefix + charset + suffix;
            }

            // Iterates by code point so that surrogate pairs stay whole.
            int length = charset.codePointCount(0, charset.length());

            for (int i = 0; i < length; i++) {
                int unicode = charset.codePointAt(charset.offsetByCodePoints(0, i));
                char[] chars = Character.toChars(unicode);
                String character = new String(chars);

                // Characters that LegacyUtils.isValidString accepts are kept without a range
                // check. Others are kept only if they lie within some inclusive start to end
                // range.
                if (!LegacyUtils.isValidString(character)) {
                    Iterator iter = codepoints.iterator();

                    while (iter.hasNext()) {
                        HashMap<String, Integer> pair = (HashMap) iter.next();
                        int min = pair.get("start").intValue();
                        int max = pair.get("end").intValue();
                        if (unicode <= max && unicode >= min) {
                            selectedCharacters = selectedCharacters + character;
                            break;
                        }
                    }
                } else {
                    selectedCharacters = selectedCharacters + character;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prefix + selectedCharacters + suffix;
    }
}
