/*
 * Describes one card style: its id, preview image URLs for front, back, inside and fullscreen
 * views, swatch and text colors, die cut id and pricing. The color getters turn the stored strings
 * into ints through ColorUtils, with a default for the message color, and getDieCutType turns the
 * die cut id string into a number. Equality and hashing use only id. A bitmap can be attached at
 * runtime and, being transient, is left out of parcels.
 */
package com.pelvobex.cardslib.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelvobex.cardslib.util.color.ColorUtils;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Style {

    /**
     * Known die cut codes to compare against getDieCutType. That method returns the parsed number
     * as is, so other values are possible.
     */
    public static final int DIE_CUT_TYPE_RECTANGLE = 1;
    public static final int DIE_CUT_TYPE_ROUNDED = 2;
    public static final int DIE_CUT_TYPE_DECKLE = 3;
    public static final String DEFAULT_MESSAGE_TEXT_COLOR = "000000";
    public static final String WHITE_SWATCH_COLOR = "FFFFFF";

    String id;

    String previewFrontUrl;
    String previewBackUrl;
    String previewFullscreenFrontUrl;
    String previewFullscreenBackUrl;

    String previewFrontMagentaUrl;
    String diecutId;

    String previewInnerImageUrl;
    String previewInnerTextUrl;
    String previewFullscreenInnerImageUrl;
    String previewFullscreenInnerTextUrl;

    String swatchColor;
    /**
     * Held as a list, but getTextColor reads only the first entry.
     */
    List<String> textColor;
    String swatchName;
    String messageTextColor;
    double pricePerUnit;
    int creditsPerUnit;

    /**
     * List index set by setListPosition; it is parceled along with the other fields.
     */
    int mArrayPosition;


    /**
     * Not written by Style$$Parcelable, so a Style read back from a parcel has this null until it
     * is set again.
     */
    transient private Bitmap mFirstPreloadedBitmap;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Style)) return false;

        Style style = (Style) o;

        // Two styles with the same id are equal even if their URLs, colors or prices differ, and
        // hashCode follows the same rule.
        if (!id.equals(style.id)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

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

    public String getSwatchName() {
        return swatchName;
    }

    public String getRawSwatchColor() {
        return swatchColor;
    }

    public void setListPosition(int arrayPosition) {
        mArrayPosition = arrayPosition;
    }

    public int getListPosition() {
        return mArrayPosition;
    }

    public int getSwatchColor() {
        return ColorUtils.parseColor(swatchColor);
    }

    /**
     * Uses textColor.get(0), so the list must be non-null and non-empty; hasTextColor checks
     * exactly that.
     */
    public int getTextColor() {
        return ColorUtils.parseColor(textColor.get(0));
    }

    public boolean hasTextColor() {
        return textColor != null && !textColor.isEmpty();
    }

    public int getMessageTextColor() {
        // A null or empty messageTextColor falls back to DEFAULT_MESSAGE_TEXT_COLOR before
        // parsing.
        return ColorUtils.parseColor(TextUtils.isEmpty(messageTextColor) ? DEFAULT_MESSAGE_TEXT_COLOR : messageTextColor);
    }



    public Bitmap getFirstPreloadedBitmap() {
        return mFirstPreloadedBitmap;
    }

    public void setFirstPreloadedBitmap(Bitmap mFirstPreloadedBitmap) {
        this.mFirstPreloadedBitmap = mFirstPreloadedBitmap;
    }


    public String getPreviewInnerImageUrl() {
        return previewInnerImageUrl;
    }

    public void setPreviewInnerImageUrl(String previewInnerImageUrl) {
        this.previewInnerImageUrl = previewInnerImageUrl;
    }

    public String getPreviewInnerTextUrl() {
        return previewInnerTextUrl;
    }

    public void setPreviewInnerTextUrl(String previewInnerTextUrl) {
        this.previewInnerTextUrl = previewInnerTextUrl;
    }

    public String getPreviewFullscreenInnerTextUrl() {
        return previewFullscreenInnerTextUrl;
    }

    public void setPreviewFullscreenInnerTextUrl(String previewFullscreenInnerTextUrl) {
        this.previewFullscreenInnerTextUrl = previewFullscreenInnerTextUrl;
    }

    public String getPreviewFullscreenInnerImageUrl() {
        return previewFullscreenInnerImageUrl;
    }

    public void setPreviewFullscreenInnerImageUrl(String previewFullscreenInnerImageUrl) {
        this.previewFullscreenInnerImageUrl = previewFullscreenInnerImageUrl;
    }

    public String getDiecutId() {
        return diecutId;
    }


    /**
     * Parses diecutId as a decimal int. For example, "2" gives 2, matching DIE_CUT_TYPE_ROUNDED,
     * while "12" gives 12 because no range check is done.
     */
    public int getDieCutType() {
        int dieCutId = 0;

        // A null or empty id skips parsing and keeps the result at 0.
        if (!TextUtils.isEmpty(getDiecutId())) {
            try {
                dieCutId = Integer.parseInt(getDiecutId());

            } catch (Exception e) {
                // a non-numeric die cut id is treated as unknown (0)
            }
        }

        return dieCutId;
    }


    public String getPreviewFrontMagentaUrl() {
        return previewFrontMagentaUrl;
    }



}
