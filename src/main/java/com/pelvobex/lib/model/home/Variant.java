/*
 * Holds one product variant parsed by Gson from the JSON keys named in @SerializedName and made
 * parcelable through Variant$$Parcelable, which reads and writes the protected fields directly.
 * Every field has a getter that returns it unchanged. As TextAndImageContent, its top and bottom
 * text are text1 and text2, and it supplies no image URL.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Variant implements TextAndImageContent {

    /**
     * String constants for identifier; getIdentifier returns whatever the JSON held, and nothing
     * here checks that it is one of these.
     */
    public static final String IDENTIFIER_WHITE = "white";
    public static final String IDENTIFIER_BLACK = "black";
    public static final String IDENTIFIER_BLACK_TWO_TONE = "black_two_tone";
    public static final String IDENTIFIER_RED = "red";
    public static final String IDENTIFIER_PINK = "pink";
    public static final String IDENTIFIER_LIGHT_BLUE = "light_blue";
    public static final String IDENTIFIER_NAVY_BLUE = "navy_blue";

    @SerializedName("variant_id")
    protected String variantId;

    @SerializedName("title")
    protected String title;

    @SerializedName("text_1")
    protected String text1;

    @SerializedName("text_2")
    protected String text2;

    @SerializedName("sku")
    protected String sku;

    /**
     * Gson leaves an int at 0 and a String at null when its JSON key is absent, so a missing size
     * reads as 0 pixels.
     */
    @SerializedName("image_width_px")
    protected int imageWidth;

    @SerializedName("image_height_px")
    protected int imageHeight;

    @SerializedName("photo_url")
    protected String photoUrl;

    @SerializedName("price")
    protected int price;

    @SerializedName("id")
    protected String id;

    /**
     * priceEligible is an int, while priceEligibleAddon and priceIneligible hold strings, so they
     * come back unparsed.
     */
    @SerializedName("price_eligible")
    protected int priceEligible;

    @SerializedName("base_msrp")
    protected int baseMsrp;

    @SerializedName("price_eligible_addon")
    protected String priceEligibleAddon;

    @SerializedName("price_ineligible")
    protected String priceIneligible;

    @SerializedName("msrp")
    protected int msrp;

    @SerializedName("identifier")
    protected String identifier;

    @SerializedName("type")
    protected String type;


    public String getVariantId() {
        return variantId;
    }

    public String getTitle() {
        return title;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getSku() {
        return sku;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public int getPriceEligible() {
        return priceEligible;
    }

    public int getBaseMsrp() {
        return baseMsrp;
    }

    public String getPriceEligibleAddon() {
        return priceEligibleAddon;
    }

    public String getPriceIneligible() {
        return priceIneligible;
    }

    public int getMsrp() {
        return msrp;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getTopText() {
        // Same value as getText1, exposed under the interface's name.
        return text1;
    }

    @Override
    public String getBottomText() {
        return text2;
    }

    @Override
    public String getImageUrl() {
        // Always null, even when photoUrl is set, so interface callers must handle a missing
        // image.
        return null;
    }
}
