/*
 * A response model that adds a list of gift card entries to DefaultResponse's fields. The two
 * Parcelable wrapper classes copy these public fields one by one, so a new field travels through a
 * Parcel only when it is added to both their write and read.
 */
package com.pelvobex.lib.screens.giftcard;

import android.text.TextUtils;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftCard extends DefaultResponse {
    public List<GiftCardData> data;

    @Parcel
    public static class GiftCardData {
        public String brandName;
        public String brandImage;
        public String parentBrandId;
        public String id;
        public String subscription;

        /**
         * This checks parentBrandId, not the subscription field. It returns false when
         * parentBrandId is null or empty.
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
}
