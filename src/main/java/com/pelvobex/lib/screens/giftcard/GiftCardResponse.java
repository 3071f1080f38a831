/*
 * Holds a gift card catalogue response: DefaultResponse fields plus a list of GiftCardResponseData
 * entries, each describing one product with its amount limits, optional subscription details and
 * assets. The @Parcel classes are copied field by field by the matching Parcelable wrappers, so
 * adding or removing a field here changes what those wrappers must write and read. Entries answer
 * display questions from their own data: assets give the card image link and terms text,
 * subscriptionDetails gives subscription name, duration and type, and the amount strings are
 * parsed as integers and passed to TextUtil.formatCents. compareTo orders entries by parsed
 * minimum amount.
 */
package com.pelvobex.lib.screens.giftcard;

import android.text.TextUtils;

import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftCardResponse extends DefaultResponse {

    /**
     * May be null after a round trip through a parcel if it was null when written; toString prints
     * only this list.
     */
    public List<GiftCardResponseData> data;

    @Override
    public String toString() {
        return "GiftCardResponse{" +
                "data=" + data +
                '}';
    }

    @Parcel
    public static class SubscriptionDetails {

        public String subscriptionType;

        public String subscriptionName;

        public String subscriptionDuration;
    }

    @Parcel
    public static class Asset {

        public String productSku;

        public String catalogId;

        public String formatted;

        public String custom;

        public String id;

        public String href;

        public String text;

        public String lastModified;

        // Known values: "cardimage", "termsconditions"
        public String type;

        public String programId;
    }

    @Parcel
    public static class GiftCardResponseData implements Comparable<GiftCardResponseData> {

        public String id;

        public String catalogId;

        public String programId;

        public String productName;

        public String brandId;

        public String productSku;

        public String isDigital;

        /**
         * maxAmount and minAmount are package-private and reach callers only through the
         * formatting getters; compareTo reads minAmount raw.
         */
        String maxAmount;

        String minAmount;

        public String description;

        public String currencyCode;

        public String productType;

        public String cardClassification;

        public SubscriptionDetails subscriptionDetails;

        public String modifiedOn;

        public String deleted;

        public String disabled;

        public String custom;

        public List<Asset> assets;

        /**
         * Gets the image url for the brand.
         */
        public String getBrandImageURL() {
            // Returns the href of the first asset whose type equals "cardimage", or null when none
            // matches.
            for (Asset curr : assets) {
                if (curr.type.equals("cardimage")) return curr.href;
            }
            return null;
        }

        /**
         * Gets the gift card's terms and conditions.
         */
        public String getBrandTermsAndConds() {
            // Returns the text of the first asset typed "termsconditions", or null when there is
            // none.
            for (Asset curr : assets) {
                if (curr.type.equals("termsconditions")) return curr.text;
            }
            return null;
        }

        public boolean isSubscription() {
            // True only for an exact, case-sensitive "Subscription"; null or empty gives false.
            return TextUtils.isEmpty(cardClassification) ? false
                    : cardClassification.equals("Subscription");
        }

        public boolean hasSubscriptionDetails() {
            return subscriptionDetails != null;
        }

        public String getSubscriptionName() {
            // Each subscription getter returns null when subscriptionDetails is absent.
            if (!hasSubscriptionDetails()) {
                return null;
            }

            return subscriptionDetails.subscriptionName;
        }

        public String getSubscriptionDurationDisplayString() {
            if (!hasSubscriptionDetails()) {
                return null;
            }

            return subscriptionDetails.subscriptionDuration;
        }

        /**
         * Returns the subscription type held in the 'subscriptionDetails'.
         */
        public String getSubscriptionDetails() {
            if (!hasSubscriptionDetails()) {
                return null;
            }

            return subscriptionDetails.subscriptionType;
        }

        @Override
        public String toString() {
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

        @Override
        public int compareTo(GiftCardResponseData o) {

            // Compares only when both minimum amounts are non-empty; otherwise 0, so an entry
            // lacking a minimum counts as equal to every other entry.
            if ((!TextUtils.isEmpty(minAmount)) && (!TextUtils.isEmpty(o.minAmount))) {
                String selfMinAmount = minAmount;
                String otherMinAmount = o.minAmount;

                // Parsing as integers orders by value: "500" against "1000" gives 500 < 1000 and
                // so -1, whereas comparing the strings would put "1000" first.
                int selfMinAmountInt = Integer.parseInt(selfMinAmount);
                int otherMinAmountInt = Integer.parseInt(otherMinAmount);

                if (selfMinAmountInt < otherMinAmountInt) {
                    return -1;

                } else if (selfMinAmountInt > otherMinAmountInt) {
                    return 1;

                } else return 0;

            } else {
                return 0;
            }
        }

        public String getMaxAmount() {
            // A null or empty maxAmount gives "", otherwise its integer value formatted by
            // TextUtil.formatCents with false as the second argument.
            return TextUtils.isEmpty(maxAmount) ? "" :
                    TextUtil.formatCents(Integer.parseInt(maxAmount), false);
        }

        public String getMinAmount() {
            // Same rule as getMaxAmount applied to minAmount.
            return TextUtils.isEmpty(minAmount) ? "" :
                    TextUtil.formatCents(Integer.parseInt(minAmount), false);
        }
    }
}
