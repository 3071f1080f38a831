/*
 * Holds one gift style as decoded by Gson: preview and customize image URLs, swatch and text
 * colours, price, sort key, die-cut id and per-orientation URL maps. It is exposed as
 * TextAndImageContent with only an image. equals and hashCode depend on the id alone. Several
 * getters derive values instead of returning fields: colours are parsed through ColorUtils, the
 * die-cut id becomes an int, and getCustomizeUrl rewrites and stores the URL.
 * GiftsStyle$$Parcelable carries it across parcels, accessing package-visible fields directly and
 * private ones by name.
 */
package com.pelvobex.lib.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.pelvobex.lib.util.image.ColorUtils;

import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class GiftsStyle implements TextAndImageContent {

    public static final String WHITE_SWATCH_COLOR = "FFFFFF";

    /**
     * Values getDieCutType returns when diecutId holds 1, 2 or 3; it returns 0 when there is no
     * usable id.
     */
    public static final int DIE_CUT_TYPE_RECTANGLE = 1;
    public static final int DIE_CUT_TYPE_ROUNDED = 2;
    public static final int DIE_CUT_TYPE_DECKLE = 3;
    /**
     * Fallback passed to ColorUtils.parseColor by getMessageTextColor when messageTextColor is
     * null or empty.
     */
    public static final String DEFAULT_MESSAGE_TEXT_COLOR = "000000";

    /**
     * Suffix that getCustomizeUrl forces onto customizeUrl.
     */
    private static final String PNG_EXTENSION = ".0.0.png";

    @SerializedName("gifting_external_subproducts_option_id")
    String id;

    @SerializedName("preview_url")
    String previewUrl;
    String previewFullscreenFrontUrl;
    String previewFullscreenBackUrl;
    String previewFrontMagentaUrl;
    String previewBackUrl;

    @SerializedName("swatch_name")
    String swatchName;
    @SerializedName("swatch_color")
    String swatchColor;

    @SerializedName("text_color")
    String textColor;
    String messageTextColor;

    @SerializedName("customize_url")
    String customizeUrl;
    int creditsPerUnit;
    @SerializedName("signature_color")
    private String signatureColor;

    @SerializedName("price_per_unit")
    double pricePerUnit;

    @SerializedName("sort")
    String sort;


    String diecutId;

    @SerializedName("type")
    private String type;

    /**
     * Set through setListPosition and kept across parcelling by GiftsStyle$$Parcelable.
     */
    private int mArrayPosition;

    @SerializedName("extra_preview_urls")
    Map<String,String> mExtraPreviewUrls;

    @SerializedName("extra_customize_urls")
    Map<String,String> mExtraCustomizeUrls;


    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("margin_color")
    private String mMarginColor;

    /**
     * Two styles are equal when their ids are equal, whatever their other fields hold. hashCode
     * uses the same id, so the pair stays consistent in hash-based collections.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof GiftsStyle)) {
            return false;
        }

        GiftsStyle that = (GiftsStyle) other;

        return id.equals(that.id);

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

    public String getPreviewUrl() {
        return previewUrl;
    }
    /**
     * Looks up the URL for an orientation key in mExtraPreviewUrls. It returns an empty string
     * when the map is absent and null when the map exists but lacks the key.
     */
    public String getPreviewUrl(String orientation) {
        if(mExtraPreviewUrls != null) {
            return mExtraPreviewUrls.get(orientation);
        } else {
            return "";
        }
    }
    /**
     * Same lookup against mExtraCustomizeUrls, with the same empty-versus-null results.
     */
    public String getCustomizeUrl(String orientation) {
        if(mExtraCustomizeUrls != null) {
            return mExtraCustomizeUrls.get(orientation);
        } else {
            return "";
        }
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

    public void setListPosition(int position) {
        mArrayPosition = position;
    }

    public int getListPosition() {
        return mArrayPosition;
    }

    /**
     * Parses the raw swatch string through ColorUtils.parseColor; getRawSwatchColor returns the
     * same string unparsed.
     */
    public int getSwatchColor() {
        return ColorUtils.parseColor(swatchColor);
    }

    public int getTextColor() {
        return ColorUtils.parseColor(textColor);
    }

    public boolean hasTextColor() {
        return textColor != null && !textColor.isEmpty();
    }

    /**
     * Falls back to DEFAULT_MESSAGE_TEXT_COLOR when messageTextColor is null or empty, so a
     * missing value is never parsed.
     */
    public int getMessageTextColor() {
        String textColor = !TextUtils.isEmpty(messageTextColor) ? messageTextColor : DEFAULT_MESSAGE_TEXT_COLOR;
        return ColorUtils.parseColor(textColor);
    }

    /**
     * Example: a diecutId of 3 gives 3 (DIE_CUT_TYPE_DECKLE), and null, empty or non-numeric ids
     * give 0. Other numbers, such as 7, are returned as parsed without being checked against the
     * constants.
     */
    public int getDieCutType() {
        if (!TextUtils.isEmpty(getDiecutId())) {
            try {
                return Integer.parseInt(getDiecutId());
            } catch(Exception ex) {
                return 0;
            }
        }

        return 0;
    }

    public String getDiecutId() {
        return diecutId;
    }

    public Map<String, String> getExtraPreviewUrls() {
        return mExtraPreviewUrls;
    }

    public Map<String, String> getExtraCustomizeUrls() {
        return mExtraCustomizeUrls;
    }

    public String getPreviewFrontMagentaUrl() { return previewFrontMagentaUrl; }
    /**
     * Rewrites customizeUrl in place by passing it through DeviceUtils.toHttps. Unless it already
     * ends with the PNG suffix, four characters are cut and the suffix appended, so a.jpg becomes
     * a.0.0.png. Because the field keeps the result, later calls find the suffix and leave the
     * ending as is.
     */
    public String getCustomizeUrl() {
        if (!TextUtils.isEmpty(customizeUrl)) {
            customizeUrl = DeviceUtils.toHttps(customizeUrl);
            // Replace the last four characters (dot and extension) with the PNG suffix
            if (!customizeUrl.endsWith(PNG_EXTENSION)) {
                customizeUrl = customizeUrl.substring(0, customizeUrl.length()-4);
                customizeUrl += PNG_EXTENSION;
            }
        }
        return customizeUrl;
    }
    public String getSignatureColor() { return signatureColor; }

    public void setSignatureColor(String signatureColor) {
        this.signatureColor = signatureColor;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * The TextAndImageContent view carries only an image: top and bottom text are always null, and
     * the image is thumbnailUrl.
     */
    @Override
    public String getTopText() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getBottomText() {
        return null;
    }

    public String getType() {
        return type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getMarginColor() {
        return mMarginColor;
    }
}
