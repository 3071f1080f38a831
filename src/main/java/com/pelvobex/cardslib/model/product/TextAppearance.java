/*
 * Holds the styling and placement of one piece of text: size, line count, tracking, alignment,
 * font, color, and default or replacement text, on top of the position and size passed to Bounds.
 * Gson fills it from JSON using either camelCase or snake_case keys. The Parcel annotation lets it
 * travel in Android parcels, which rebuild it through the no-argument constructor.
 */
package com.pelvobex.cardslib.model.product;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

import com.pelvobex.cardslib.model.CardFitLayout;

import org.parceler.Parcel;

@Parcel
public class TextAppearance extends Bounds {

    private static final String DEFAULT_INK_FONT = "MuseoSlab300";

    @SerializedName(alternate = {"default_text"}, value = "defaultText")
    String defaultText;

    @SerializedName(alternate = {"number_of_lines"}, value = "numberOfLines")
    int numberOfLines;

    @SerializedName(alternate = {"text_size"}, value = "textSize")
    int textSize;

    /**
     * Unlike its neighbours, the primary JSON name here is text_tracking, with textTracking as the
     * alternate. Gson reads either key and writes text_tracking.
     */
    @SerializedName(alternate = {"textTracking"}, value = "text_tracking")
    int textTracking;

    /**
     * There is no SerializedName, so JSON uses the key alignment. The value is a position in
     * TextAlignment and must be 0 to 3.
     */
    int alignment;

    /**
     * Starts as DEFAULT_INK_FONT and stays that way unless the input or setFont replaces it.
     */
    String font = DEFAULT_INK_FONT;

    @SerializedName(alternate = {"replacement_text"}, value = "replacementText")
    String replacementText;

    @SerializedName(alternate = {"text_color"}, value = "textColor")
    String textColor;

    public TextAppearance() {
        super(0, 0, 0, 0);
    }

    public String getReplacementText() {
        return replacementText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public void setNumberOfLines(int i) {
        numberOfLines = i;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextTracking() {
        return textTracking;
    }

    /**
     * Multiplies the stored size by the layout's scale factor; for example, textSize 12 with a
     * factor of 1.5 gives 18.0 px.
     */
    public float getAdjustedTextSizePx(CardFitLayout cardFitLayout) {
        return ((float) textSize) * cardFitLayout.getScaleFactor();
    }

    public TextAlignment getAlignment() {
        return TextAlignment.getAlignmentForValue(alignment);
    }

    public void setAlignment(int i) {
        alignment = i;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setReplacementText(String replacementText) {
        this.replacementText = replacementText;
    }

    public String getTextColor() {
        return textColor;
    }

    public TextAppearance(int x, int y, int height, int width) {
        super(x, y, height, width);
    }

    public enum TextAlignment {
        LEFT(0, Gravity.LEFT),
        CENTER(1, Gravity.CENTER),
        RIGHT(2, Gravity.RIGHT),
        CENTER_VERTICAL(3, Gravity.CENTER_VERTICAL);

        private final int mAlignment;
        private final int mGravity;

        TextAlignment(int alignment, int gravity) {
            mAlignment = alignment;
            mGravity = gravity;
        }

        public int getAlignment() {
            return mAlignment;
        }

        public int getGravity() {
            return mGravity;
        }

        /**
         * Looks up by declaration position, not by mAlignment, so value 1 gives CENTER and a value
         * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
         */
        public static TextAlignment getAlignmentForValue(int value) {
            return values()[value];
        }
    }
}
