/*
 * Holds a gift card catalogue response: a list of card entries, each with amounts, subscription
 * details and assets, on top of the fields inherited from DefaultResponse. The @Parcel types here
 * are moved through Android Parcels by the wrapper classes, which read and write these fields
 * directly. GiftCardResponseData finds images and terms by scanning its assets by type, reads its
 * subscription fields through null-checked getters, and sorts by minimum amount.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.text.TextUtils;

import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftCardResponse extends DefaultResponse
{
    /**
     * The list may be null, and the parcel wrapper keeps null apart from an empty list.
     */
    public List<GiftCardResponseData> data;

    @Override
    public String toString() {
        // Only the list is printed, not the inherited fields.
        return "GiftCardResponse{" +
                "data=" + data +
                '}';
    }

    @Parcel
    public static class GiftCardResponseData implements Comparable<GiftCardResponseData>
    {
        /**
         * maxAmount and minAmount are package-private, so outside code reads them through the
         * formatting getters below.
         */
        String maxAmount;
        public String id;
        public String catalogId;
        public String programId;
        public String productName;
        public String brandId;
        public String productSku;
        public String isDigital;
        String minAmount;
        public String description;
        public String currencyCode;
        public String productType;

        public SubscriptionDetails subscriptionDetails;

        public String cardClassification;
        public String modifiedOn;
        public String deleted;
        public String disabled;
        public String custom;

        public List<Asset> assets;

        /**
         * Needs every asset's type non-null. Returns the href of the first "cardimage" asset, or
         * null if none matches or there are no assets.
         */
        public String getBrandImageURL() {
            if (assets == null) return null;
            for (Asset asset : assets) {
                if (asset.type.equals("cardimage")) return asset.href;
            }
            return null;
        }

        /**
         * Like getBrandImageURL, this needs every asset's type to be non-null, and it returns the
         * customText of the first "termsconditions" asset, or null.
         */
        public String getBrandTermsAndConds() {
            if (assets == null) return null;
            for (Asset asset : assets) {
                if (asset.type.equals("termsconditions")) return asset.customText;
            }
            return null;
        }

        public boolean isSubscription() {
            // A null or empty classification gives false; otherwise the match is exact and
            // case-sensitive.
            return !TextUtils.isEmpty(cardClassification) && cardClassification.equals("Subscription");
        }

        public boolean hasSubscriptionDetails() {
            return subscriptionDetails != null;
        }

        /**
         * Each subscription getter returns null when there are no details, so callers need not
         * check first.
         */
        public String getSubscriptionName() {
            if (!hasSubscriptionDetails()) return null;
            return subscriptionDetails.subscriptionName;
        }

        public String getSubscriptionDurationDisplayString() {
            if (!hasSubscriptionDetails()) return null;
            return subscriptionDetails.subscriptionDuration;
        }

        /**
         * Despite its name, this method returns the subscription type string.
         */
        public String getSubscriptionDetails() {
            if (!hasSubscriptionDetails()) return null;
            return subscriptionDetails.subscriptionType;
        }

        @Override
        public String toString() {
            // The assets and subscriptionDetails fields are left out of this text.
            return "GiftCardResponseData{" +
                    "id='" + id + '\'' +
                    ", catalogId='" + catalogId + '\'' +
                    ", programId='" + programId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", brandId='" + brandId + '\'' +
                    ", productSku='" + productSku + '\'' +
                    ", isDigital='" + isDigital + '\'' +
                    ", maxAmount='" + maxAmount + '\'' +
                    ", minAmount='" + minAmount + '\'' +
                    ", description='" + description + '\'' +
                    ", currencyCode='" + currencyCode + '\'' +
                    ", productType='" + productType + '\'' +
                    ", cardClassification='" + cardClassification + '\'' +
                    ", modifiedOn='" + modifiedOn + '\'' +
                    ", deleted='" + deleted + '\'' +
                    ", disabled='" + disabled + '\'' +
                    ", custom='" + custom + '\'' +
                    '}';
        }

        // Orders cards by their minimum amount; cards without one compare as equal.
        @Override
        public int compareTo(GiftCardResponseData o) {
            int result = 0;
            if (TextUtils.isEmpty(minAmount) || TextUtils.isEmpty(o.minAmount)) return 0;
            // The amounts are parsed as ints, so a non-numeric value throws NumberFormatException;
            // for example, "500" against "1000" gives -1, and two equal values give 0.
            int thisMinAmount = Integer.parseInt(minAmount);
            int thatMinAmount = Integer.parseInt(o.minAmount);
            if (thisMinAmount < thatMinAmount) result = -1;
            else if (thisMinAmount > thatMinAmount) result = 1;
            return result;
        }

        public String getMaxAmount() {
            // A null or empty maxAmount gives an empty string rather than null, and a non-numeric
            // value throws NumberFormatException from parseInt.
            if (!TextUtils.isEmpty(maxAmount)) return StringUtil.formatCentsDecimal(Integer.parseInt(maxAmount), false);
            return "";
        }

        public String getMinAmount() {
            // The parsed int is passed to StringUtil.formatCentsDecimal with false, just as
            // getMaxAmount does.
            if (!TextUtils.isEmpty(minAmount)) return StringUtil.formatCentsDecimal(Integer.parseInt(minAmount), false);
            return "";
        }
    }

    @Parcel
    public static class Asset
    {
        /**
         * Asset holds only string fields, and the parcel wrapper copies all eleven of them.
         */
        public String productSku;
        public String catalogId;
        public String formatted;
        public String custom;
        public String customText;
        public String id;
        public String href;
        public String text;
        public String lastModified;
        public String type;
        public String programId;
    }

    @Parcel
    public static class SubscriptionDetails
    {
        /**
         * The three strings are returned as stored through GiftCardResponseData's subscription
         * getters.
         */
        public String subscriptionType;
        public String subscriptionName;
        public String subscriptionDuration;
    }
}
