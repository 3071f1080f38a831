package com.pelvobex.lib.model.product.Ink;

import android.text.TextUtils;

import com.pelvobex.lib.util.graphics.ColorUtil;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Style {

    public static final String WHITE_SWATCH_COLOR = "FFFFFF";
    public static final String DEFAULT_MESSAGE_TEXT_COLOR = "000000";

    String id;
    String previewBackUrl;
    String previewFrontUrl;
    String previewFullscreenBackUrl;
    String previewFullscreenFrontUrl;
    int quantity;
    String swatchName;
    String swatchColor;
    String inventoryStatus;
    String description;
    int creditsPerUnit;
    String messageTextColor;
    List<String> textColor;
    double pricePerUnit;
    int creditsPerUnitInternational;
    double pricePerUnitInternational;

    /**
     * Not set from the parceled data fields above; it is set by setListPosition and carried across
     * parceling separately.
     */
    private int mArrayPosition; //indicates list position

    public String getId() {
        return id;
    }

    public String getPreviewBackUrl() {
        return previewBackUrl;
    }

    public String getPreviewFrontUrl() {
        return previewFrontUrl;
    }

    public String getPreviewFullscreenBackUrl() {
        return previewFullscreenBackUrl;
    }

    public String getPreviewFullscreenFrontUrl() {
        return previewFullscreenFrontUrl;
    }

    /**
     * The name of the swatch
     */
    public String getSwatchName() {
        return swatchName;
    }

    /**
     * Returns the raw color string.
     * If you are actually going to be using this color, use {@link #getSwatchColor()} instead.
     */
    public String getRawSwatchColor() {
        return swatchColor;
    }

    public void setListPosition(int position) {
        this.mArrayPosition = position;
    }

    public int getListPosition() {
        return mArrayPosition;
    }

    /**
     * The actual color for this swatch, as an int.
     * @return the color, as @ColorInt
     */
    public int getSwatchColor() {
        return ColorUtil.getColorFromString(swatchColor);
    }

    /**
     * Returns the first text color as an int.  The raw strings are available in {@link #textColor}.
     *
     * @return the color, as @ColorInt
     */
    public int getTextColor() {
        // Assumes textColor is non-null and non-empty; check hasTextColor first, or this throws.
        String style = textColor.get(0);
        return ColorUtil.getColorFromString(style);
    }

    public boolean hasTextColor() {
        return textColor != null && !textColor.isEmpty();
    }

    public int getMessageTextColor() {
        // A null or empty messageTextColor falls back to DEFAULT_MESSAGE_TEXT_COLOR.
        return ColorUtil.getColorFromString(TextUtils.isEmpty(messageTextColor) ? DEFAULT_MESSAGE_TEXT_COLOR : messageTextColor);
    }

    /**
     * Styles are equal by id alone, matching hashCode; both assume id is non-null.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Style && id.equals(((Style) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
