/*
 * Describes a text area on a product. It adds text content, size, line count, tracking, colour,
 * font and an int alignment code to the bounds from ProductBounds. Gson fills most fields and
 * accepts either camelCase or snake_case names, and the @Parcel mark pairs it with the
 * TextAppearance$$Parcelable wrapper. Callers scale the text size with the same ScaledCardLayout
 * they use for the bounds. They decode the alignment into TextAlignment to get an Android Gravity
 * value.
 */
package com.pelvobex.lib.model.product;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

import com.pelvobex.lib.model.ScaledCardLayout;

import org.parceler.Parcel;

@Parcel
public class TextAppearance extends ProductBounds {

    @SerializedName(value = "replacementText", alternate = {"replacement_text"})
    String replacementText;
    @SerializedName(value = "textSize", alternate = {"text_size"})
    int textSize;
    @SerializedName(value = "numberOfLines", alternate = {"number_of_lines"})
    int numberOfLines;
    @SerializedName(value = "text_tracking", alternate = {"textTracking"})
    int textTracking;
    @SerializedName(value = "defaultText", alternate = {"default_text"})
    String defaultText;

    @SerializedName(value = "textColor", alternate = {"text_color"})
    String textColor;

    /**
     * font starts with the value of DEFAULT_INK_FONT and keeps it unless parsing, parcel reading
     * or setFont replaces it.
     */
    private final String DEFAULT_INK_FONT = "MuseoSlab300";
    String font = DEFAULT_INK_FONT;
    int alignment;

    /**
     * The parcel reader creates instances through this constructor, with zeroed bounds, and then
     * assigns every field directly.
     */
    public TextAppearance() {
        super(0, 0, 0, 0);
    }

    @SuppressWarnings("PMD.UnnecessaryConstructor")
    public TextAppearance(int pX, int pY, int w, int h) {
        super(pX, pY, w, h);
    }

    public String getReplacementText() {
        return replacementText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public int getTextTracking() {
        return textTracking;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Scales the stored size linearly with no rounding: textSize 20 at scale 0.5 gives 10.0 px.
     */
    public float getAdjustedTextSizePx(ScaledCardLayout scaledCardLayout) {
        return scaledCardLayout.getScaleFactor() * textSize;
    }

    public TextAlignment getAlignment() {
        return TextAlignment.getAlignmentForValue(alignment);
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getTextColor() {
        return textColor;
    }

    public enum TextAlignment {
        /**
         * CENTER centres on both axes, while LEFT and RIGHT set only horizontal gravity.
         */
        LEFT(0, Gravity.LEFT), CENTER(1, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL), RIGHT(2, Gravity.RIGHT);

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
         * The code is used as an index into declaration order, so 0, 1 and 2 give LEFT, CENTER and
         * RIGHT. Any other value, negative included, throws ArrayIndexOutOfBoundsException.
         */
        public static TextAlignment getAlignmentForValue(int alignment) {
            return TextAlignment.values()[alignment];
        }
    }


}
