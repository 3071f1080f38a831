/*
 * Draws a single line of caption text on the canvas itself, inside a box inset by
 * MugView.captionPadding on every side. The setters store text, size, colour, typeface, alignment
 * and ellipsizing, then invalidate. onDraw applies the slot's spacing, uses layoutText to
 * ellipsize and choose an anchor point for the centre-aligned paint, and draws the text shifted by
 * baselineOffset and textOffsetLeft. It can also draw a stroked border around the text.
 * applyFontOffset computes baselineOffset from layoutHeight, so it gives meaningful results only
 * after onLayout has run.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;

public class MyTextView extends AppCompatTextView {
    private Context context;
    private MugCaption.FontFace font;
    private CaptionData slot;
    /**
     * The caption string is kept here, separate from TextView's own text; getText and
     * setText(String) use only this field.
     */
    private String text;
    private int textColor;
    /**
     * The alignment code is matched against the case values in layoutText. A code with bit 0x10000
     * set is treated as top-aligned by applyFontOffset.
     */
    private int textAlign;

    private Typeface typeface;
    private int layoutWidth;
    private int layoutHeight;

    private float textSize;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;

    Rect bounds = new Rect();
    private float textX;
    private float textY;
    private Paint bgPaint;
    private TextUtils.TruncateAt ellipsize;
    private boolean borderValidate;
    private Paint borderPaint;
    private float baselineOffset;
    private float textOffsetLeft;

    public MyTextView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        setIncludeFontPadding(false);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // With CENTER alignment, the x passed to drawText is the middle of the text, which is why
        // layoutText places left-aligned text at textWidth/2.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // center horizontally and vertically
        textAlign = 4352;
        textColor = Color.BLACK;

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.RED);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // This is the default border colour; setBorderColor replaces it.
        borderPaint.setColor(0xFFEB2223);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: a view 300 wide with padding 10 gets a text box 280 wide.
        layoutWidth = (int) (getWidth() - MugView.captionPadding * 2);
        layoutHeight = (int) (getHeight() - MugView.captionPadding * 2);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // layoutText may replace text with an ellipsized copy. Saving the full string and
        // restoring it after drawing makes each draw ellipsize from the original.
        String fullText = text;
        // Handle text
        if (!TextUtils.isEmpty(text)) {
            applyLetterSpacing();
            layoutText();
            // The anchor from layoutText is relative to the inner box, so the padding is added
            // back. baselineOffset is subtracted, so a positive offset raises the text.
            float x = textX + MugView.captionPadding + textOffsetLeft;
            float y = textY - baselineOffset + MugView.captionPadding;
            canvas.drawText(text, x, y, textPaint);
        }

        // Handle border
        if (borderValidate) {
            int vHeight = getHeight();
            int vWidth = getWidth();

            int borderWidth;
            int borderHeight;
            if (TextUtils.isEmpty(text)) {
                // With no text, a placeholder box a quarter of the width and half of the height is
                // outlined.
                borderWidth = vWidth/4;
                borderHeight = vHeight/2;
            } else {
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                // The padding is added once to the total size, not on each side. The border is
                // centred in the whole view rather than in the inset box.
                borderWidth = (int)(bounds.width() + MugView.captionPadding);
                borderHeight = (int) (bounds.height() + MugView.captionPadding);
            }

            int startX = (vWidth - borderWidth) / 2;
            int startY = (vHeight - borderHeight) / 2;

            bounds.left = startX;
            bounds.top = startY;
            bounds.right = bounds.left + borderWidth;
            bounds.bottom = bounds.top + borderHeight;


            canvas.drawRect(bounds, borderPaint);
        }

        text = fullText;
        super.onDraw(canvas);
    }

    /**
     * Sets the border color from a color string.
     */
    public void setBorderColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse. Null or
        // empty strings return early instead.
        int color = Color.parseColor(colorString);
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * layout function. fix textX and textY
     */
    private void layoutText(){
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        fontMetrics = textPaint.getFontMetrics();
        if(ellipsize != null) {
            // The left offset shifts the drawn text right, so it also shrinks the width available
            // before ellipsizing.
            int availableWidth = (int)(this.layoutWidth - textOffsetLeft);
            text = TextUtils.ellipsize(this.text, this.textPaint, availableWidth, ellipsize).toString();
        }
        float textWidth = textPaint.measureText(text);
        // This is the baseline that centres the ascent-to-descent box vertically. Example:
        // layoutHeight 100, ascent -40 and descent 10 give 50 - 10 + 25 = 65, so the glyphs span
        // 25..75.
        float baseY = layoutHeight/2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent)/2;
        switch (textAlign)
        {
            case 65537: // top left
                textX = textWidth/2;
                // A baseline of -ascent puts the top of the ascent at the top of the box.
                textY = -fontMetrics.ascent;
                break;
            case 69632: // top center
                textX = layoutWidth/2;
                textY = -fontMetrics.ascent;
                break;
            case 65552: // top right
                textX = layoutWidth - textWidth/2;
                textY = -fontMetrics.ascent;
                break;

            case 257: // center left
                textX = textWidth/2;
                textY = baseY;
                break;
            case 4352: // center
                textX = layoutWidth/2f;
                textY = baseY;
                break;
            case 272: // center right
                textX = layoutWidth - textWidth/2;
                textY = baseY;
                break;
            case 1048577: // bottom left
                textX = textWidth/2;
                // Bottom alignment uses fontMetrics.bottom, so the lowest glyph extent touches the
                // bottom of the box.
                textY = layoutHeight - fontMetrics.bottom;
                break;
            case 1052672: // bottom center
                textX = layoutWidth/2;
                textY = layoutHeight - fontMetrics.bottom;
                break;
            case 1048592: // bottom right
                textX = layoutWidth - textWidth/2;
                textY = layoutHeight - fontMetrics.bottom;
                break;

            // An unmatched code leaves textX and textY at their previous values.
            default:break;
        }
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The size is stored in pixels, as converted by super for the given unit.
        super.setTextSize(unit, size);
        // The size is read back from super after conversion, so textSize is in pixels whatever the
        // unit.
        textSize = super.getTextSize();
        invalidate();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    @Override
    public void setTextSize(float size) {
        // The value is stored as pixels directly, without super's conversion.
        textSize = size;
        invalidate();
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        invalidate();
    }

    public void setBorderValidate(boolean validate){
        borderValidate = validate;
        invalidate();
    }

    public boolean isBorderValidate() {
        return borderValidate;
    }

    // Setup & get slot info. FontFace, CaptionData
    public MugCaption.FontFace getFont() {
        return font;
    }

    public void setFont(MugCaption.FontFace font) {
        this.font = font;
    }

    public CaptionData getSlot() {
        return slot;
    }

    public void setSlot(CaptionData slot) {
        this.slot = slot;
    }

    public void setTextOffset_Left(int left)
    {
        textOffsetLeft = left;
    }

    public void setTopOffset(float offset)
    {

    }


    /**
     * Computes the vertical shift that onDraw subtracts from the baseline. Typeface, size, colour
     * and spacing must be applied to the paint first so that the font metrics match what onDraw
     * will draw.
     */
    public void applyFontOffset(float leading, MugCaption.FontFace fontFace, boolean first_text) {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        applyLetterSpacing();

        fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        float offset = layoutHeight - fontHeight;

        // text taller than the layout: clamp to zero
        if (offset < 0 ) baselineOffset = 0;
        // Clamping to zero keeps the shift used for non-top alignments from moving text upward
        // when the font is taller than the box.
        if (offset < 0 ) offset = 0;

        // top-aligned text
        if ((textAlign & 0x10000) > 0) {
            if(fontFace == MugCaption.FontFace.Playfair || fontFace == MugCaption.FontFace.PlayfairBold) leading *= 1.08f;
            // ratio is taken after the Playfair adjustment but before the lowercase AlegreyaSans
            // one, so the 0.75 factor affects only the AlegreyaSans/Hind branch. Example: leading
            // 0.9 with fontHeight 50 gives ratio 5, which raises the text by 5 pixels.
            float ratio = (1-leading)*fontHeight;
            if(!TextUtils.isEmpty(text) && text.toLowerCase().equals(text) && fontFace == MugCaption.FontFace.AlegreyaSans)
            {
                leading *= 0.75;
            }

            if((fontFace == MugCaption.FontFace.AlegreyaSans)|| fontFace == MugCaption.FontFace.Hind)
            {
                // Half the gap is used for these faces. Example: leading 0.9 and fontHeight 50
                // give 2.5.
                baselineOffset = (1 - leading) * fontHeight / 2;
            }
            else {
                baselineOffset = ratio;
            }
        }

        else
        {
            // A negative offset lowers the text. Example: layoutHeight 100 and fontHeight 50 give
            // -25, so the text is drawn 25 pixels lower.
            baselineOffset = -offset/2;
        }

        if (first_text) {
            baselineOffset += 1;
        }

        if ((slot != null) && Float.compare(slot.texttopoffset, 0.0f) != 0) {
            // The slot's offset is a fraction of the font height. Example: 0.1 with fontHeight 50
            // lowers the text by 5 pixels.
            baselineOffset -= slot.texttopoffset * fontHeight;
        }
        invalidate();
    }

    private void applyLetterSpacing() {
        if (textPaint != null) {
            if ( slot != null) {
                //文本间距&scale
                if (android.os.Build.VERSION.SDK_INT < 21) {
                    textPaint.setTextScaleX(slot.textscale);
                } else {
                    textPaint.setLetterSpacing(slot.textspacing);
                }
            }
        }
    }
}
