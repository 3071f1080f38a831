/*
 * Holds a gift card response, which extends DefaultResponse with a list of card entries, and
 * converts a single entry to and from ProductDetailed. Both nested and outer classes carry the
 * Parceler annotation, and their parcel form comes from the $$Parcelable classes.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.text.TextUtils;

import com.pelvobex.lib.model.home.ProductDetailed;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftCard extends DefaultResponse {

    /**
     * May be null; in a parcel null is written as a count of -1 and read back as null rather than
     * an empty list.
     */
    public List<GiftCardData> data;

    @Parcel
    public static class GiftCardData {
        public String id;
        public String subscription;
        public String brandImage;
        public String parentBrandId;
        public String brandName;

        /**
         * The answer depends only on parentBrandId, not on the subscription field. Null or ""
         * gives false, and any other text, even blank spaces, gives true.
         */
        public boolean isSubscription() {
            return !TextUtils.isEmpty(parentBrandId);
        }

        @Override
        public String toString() {
            return "GiftCardData{" +
                    "id='" + id + '\'' +
                    ", brandName='" + brandName + '\'' +
                    ", subscription='" + subscription + '\'' +
                    ", brandImage='" + brandImage + '\'' +
                    ", parentBrandId='" + parentBrandId + '\'' +
                    '}';
        }
    }

    /**
     * Copies only id, brandImage as the thumbnail URL and brandName as the title. Subscription and
     * parentBrandId are not carried over.
     */
    public static ProductDetailed convertToPCModel (GiftCardData giftCardData) {
        ProductDetailed productDetailed = new ProductDetailed();
        productDetailed.setId(giftCardData.id);
        productDetailed.setThumbnailUrl(giftCardData.brandImage);
        productDetailed.setTitle(giftCardData.brandName);
        return productDetailed;
    }

    /**
     * Reads the brand name and image through getBrandName and getBrandImage. Subscription and
     * parentBrandId stay null, so the result's isSubscription returns false.
     */
    public static GiftCardData convertToGiftCardDataModel (ProductDetailed productDetailed) {
        GiftCardData giftCardData = new GiftCardData();
        giftCardData.id = productDetailed.getId();
        giftCardData.brandName = productDetailed.getBrandName();
        giftCardData.brandImage = productDetailed.getBrandImage();
        return giftCardData;
    }
}
