/*
 * Text view that draws its own string with a TextPaint before calling the superclass draw, placing
 * each line from alignment flags, a line height and optional TextSlot spacing. Most setters store
 * a value and invalidate. Each onDraw reapplies the paint settings, restarts from fullText,
 * ellipsizes when there are no line breaks, and computes the baseline and center x. With
 * lineBreaks the text is cut at those character indices and each piece is drawn one line lower;
 * otherwise the whole string is drawn once. onLayout records the content size without padding,
 * which the ellipsizing uses as its width.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.mask.TextFitter;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;

public class MDTextView extends AppCompatTextView {

    /**
     * The string drawn on this pass, possibly ellipsized; fullText keeps the value as set.
     */
    private String text;
    private String fullText;
    private float textSize;
    // Alignment bits: 0x1 left, 0x1000 center, 0x10 right, 0x10000 top, 0x100 middle, 0x100000 bottom
    private int gravityFlags;
    private int textColor;
    private float textX;
    private float textY;
    private TextPaint paint;
    private TextUtils.TruncateAt ellipsize;
    private float letterSpacing = 0f;
    private float newlineWidth = 0f;
    private boolean multiLine = false;
    /**
     * Character indices where each line ends, expected in ascending order; an index past the
     * text's end is clamped.
     */
    protected ArrayList<Integer> lineBreaks = new ArrayList<>();
    protected String slotText;
    private int contentWidth;
    private int contentHeight;
    private TextSlot slot;
    private FontSpec wdFont;
    private float lineHeight;
    private float slotHeight;
    private float fontLineSpace;
    private float textSlotPadding = MDMultiBaseCaption.scale;

    public MDTextView(Context context) {
        super(context);
        initPaint();
    }

    public MDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        setIncludeFontPadding(false);
        this.paint = new TextPaint();
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.CENTER);

        // 0x1000 | 0x100: centered horizontally and in the middle vertically.
        this.gravityFlags = 0x1100;

        this.textColor = Color.BLACK;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        invalidate();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyPaintProperties();

        // Width of a newline glyph, used to shift lines that end in "\n".
        newlineWidth = paint.measureText("\n");

        layoutText();

        if (text != null) {
            if (lineBreaks != null && !lineBreaks.isEmpty()) {
                int last = 0;
                for (int i = 0; i < lineBreaks.size(); ++i) {
                    int now = lineBreaks.get(i);
                    if (now > text.length()) {
                        now = text.length();
                    }

                    String line = text.substring(last, now);
                    textX = measureLineX(line);
                    drawLine(canvas, line, i);

                    if (i == lineBreaks.size() - 1 && now < text.length()) {
                        line = text.substring(now);
                        textX = measureLineX(line);
                        drawLine(canvas, line, i + 1);
                    }

                    last = now;
                }
            } else {
                canvas.drawText(text, textX, textY, paint);
            }
        }

        super.onDraw(canvas);
    }

    private void drawLine(Canvas canvas, String line, int i) {

        float lineY = this.textY + lineHeight * i + (fontLineSpace + (slot != null ? slot.line_spacing : 0)) * lineHeight * i;
        canvas.drawText(line, textX, lineY, paint);
    }

    private void applyPaintProperties() {
        if (this.paint != null) {
            if (wdFont != null) {
                this.paint.setTypeface(wdFont.getTypeface());
            }
            this.paint.setTextSize(this.textSize);
            this.paint.setColor(this.textColor);
            this.paint.setLetterSpacing(this.letterSpacing);
        }
    }

    private void layoutText() {
        text = fullText;
        if (ellipsize != null && text != null && (lineBreaks == null || lineBreaks.isEmpty())) {
            // The shortened string is drawn; each draw starts again from the full text.
            text = TextUtils.ellipsize(text, paint, contentWidth, ellipsize).toString();
        }
        if (text == null) {
            return;
        }
        // The band to center in: one line height plus twice the slot's top spacing share of
        // slotHeight.
        float verticalMiddle = lineHeight + (slot != null ? slotHeight * slot.top_spacing * 2.0f : 0f);
        Rect bounds = new Rect();

        // Bounds come from the font's charset rather than the current text, so the baseline does
        // not move with the characters present; setWdFont clears it for a rebuild.
        if (slotText == null) {
            slotText = TextFitter.buildCharset(wdFont);
        }

        paint.getTextBounds(slotText, 0, slotText.length(), bounds);
        float top = Math.abs(bounds.top);
        float bottom = Math.abs(bounds.bottom);
        // Default when no vertical flag is set. With a band of 60 and bounds top -30, bottom 10,
        // the baseline is (60 - 40) / 2 + 30 = 40.
        textY = (verticalMiddle - bounds.height()) / 2 + top;

        // If several vertical flags are set, top wins over middle, and middle over bottom.
        if ((gravityFlags & 0x10000) > 0) {
            textY = top + getPaddingTop();
        } else if ((gravityFlags & 0x100) > 0) {
            textY = (verticalMiddle - bounds.height()) / 2 + top;
        } else if ((gravityFlags & 0x100000) > 0) {
            textY = verticalMiddle - bottom - getPaddingBottom();
        }
        textX = measureLineX(text);
    }

    /**
     * Returns a center x, since the paint aligns text on its center. Left-aligned, a 100px line
     * with left padding 10 and slot padding 5 gives 50 + 10 + 5 = 65.
     */
    private float measureLineX(String line) {
        float lineWidth = paint.measureText(line);
        float layoutWidth = getMeasuredWidth();
        float horizontalMiddle = layoutWidth / 2f;

        if ((gravityFlags & 0x1) > 0) {
            horizontalMiddle = lineWidth / 2 + getPaddingLeft() + textSlotPadding;
        } else if ((gravityFlags & 0x1000) > 0) {
            if (line.endsWith("\n")) {
                horizontalMiddle = horizontalMiddle + (newlineWidth / 2f);
            }
        } else if ((gravityFlags & 0x10) > 0) {
            horizontalMiddle = layoutWidth - lineWidth / 2 - getPaddingRight() - textSlotPadding;
            if (line.endsWith("\n")) {
                horizontalMiddle += newlineWidth;
            }
        }
        return horizontalMiddle;
    }

    /**
     * The value is applied to the paint on the next draw.
     */
    public void setMyLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        invalidate();
    }

    public TextSlot getSlot() {
        return slot;
    }

    /**
     * The slot must be non-null; its multi-line setting replaces the current flag.
     */
    public void setSlot(TextSlot slot) {
        this.slot = slot;
        this.multiLine = slot.isMultiLine();
    }

    /**
     * Stores the string only in this view; the superclass text is left unchanged.
     */
    public void setText(String text) {
        this.text = text;
        this.fullText = text;
        invalidate();
    }

    @Override
    public String getText() {
        return fullText;
    }

    /**
     * The unit is ignored, and size is used directly as the paint's pixel size.
     */
    @Override
    public void setTextSize(int unit, float size) {
        this.textSize = size;
        invalidate();
    }

    @Override
    public void setTextSize(float size) {
        this.textSize = size;
        invalidate();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    /**
     * Takes the flag bits described on gravityFlags, not Gravity constants.
     */
    public void setTextAlign(int gravity) {
        gravityFlags = gravity;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public int getTextColor() {
        return this.textColor;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        ellipsize = where;
        invalidate();
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public boolean isMultiLine() {
        return this.multiLine;
    }

    /**
     * None of the setters down to setLineBreaks invalidate, so their values show on the next
     * redraw.
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setSlotHeight(float slotHeight) {
        this.slotHeight = slotHeight;
    }

    public void setFontLineSpace(float lineSpace) {
        this.fontLineSpace = lineSpace;
    }

    public float getFontLineSpace() {
        return this.fontLineSpace;
    }

    public void setLineBreaks(ArrayList<Integer> lineBreaks) {
        this.lineBreaks = lineBreaks;
    }

    public FontSpec getWdFont() {
        return wdFont;
    }

    /**
     * Clearing slotText makes the next draw rebuild the charset for the new font.
     */
    public void setWdFont(FontSpec wdFont) {
        this.wdFont = wdFont;
        this.slotText = null;
        invalidate();
    }

    public void setTextSlotPadding(float textSlotPadding) {
        this.textSlotPadding = textSlotPadding;
    }
}
