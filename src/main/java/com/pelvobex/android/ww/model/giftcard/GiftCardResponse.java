/*
 * Models a response holding a list of card entries. Each entry has string-valued product fields, a
 * list of assets and optional subscription details. The outer class and its three nested classes
 * carry the Parceler @Parcel annotation and are serialized field by field by the matching
 * $$Parcelable wrappers in this package. GiftCardResponseData turns its raw data into display
 * values: it looks up an image link and terms text by asset type, reports subscription status from
 * cardClassification, formats the minimum and maximum amounts, and orders entries by minimum
 * amount.
 */
package com.pelvobex.android.ww.model.giftcard;

import android.text.TextUtils;

import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

/**
 * Model object for GiftCards.
 *
 */
@Parcel
public class GiftCardResponse extends DefaultResponse {

    /**
     * Card entries; this may be null, which the parcel wrapper preserves as a size of -1.
     */
    public List<GiftCardResponseData> data;

    @Override
    public String toString() {
        // Prints only the data list, each element through its own toString.
        return "GiftCardResponse{" +
                "data=" + data +
                '}';
    }

    @Parcel
    public static class GiftCardResponseData implements Comparable<GiftCardResponseData>
    {
       /**
        * maxAmount and minAmount are package-private, so outside callers see them only through the
        * formatted getters; the parcel wrapper in this package reads them directly.
        */
       String maxAmount;
       public String id;
       public String catalogId;
       public String programId;
       public String productName;
       public String brandId;
       public String productSku;
       public String isDigital;
       public String custom;
       public String description;
       public String modifiedOn;
       public String deleted;
       public List<Asset> assets;
       public String productType;
       public String cardClassification;
       public String disabled;
       public String currencyCode;
       public SubscriptionDetails subscriptionDetails;
       String minAmount;

       /**
        * Returns the href of the first asset whose type is exactly cardimage, or null when none
        * matches; later matches are ignored.
        */
       public String getBrandImageURL() {
          // get the asset image of the card
          String imageURL = null;

          for (Asset asset : assets) {
              if (asset.type.equals("cardimage")) {
                  imageURL = asset.href;
                  break;
              }
          }

          return imageURL;
       }

       /**
        * Same lookup as getBrandImageURL but for type termsconditions, returning that asset's
        * text.
        */
       public String getBrandTermsAndConds()
       {
           // get the terms and conditions of the card
           String terms = null;

           for (Asset asset : assets) {
               if (asset.type.equals("termsconditions")) {
                   terms = asset.text;
                   break;
               }
           }

           return terms;
       }

        public boolean isSubscription() {
            // Case-sensitive match; an empty or null classification is not a subscription.
            return !TextUtils.isEmpty(cardClassification) && cardClassification.equals("Subscription");
        }

        public boolean hasSubscriptionDetails() {
            return subscriptionDetails != null;
        }

        /**
         * Each of the three subscription getters returns null when subscriptionDetails is absent.
         */
        public String getSubscriptionName() {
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

        public String getSubscriptionDetails() {
            if (!hasSubscriptionDetails()) {
                return null;
            }
            return subscriptionDetails.subscriptionType;
        }

        @Override
        public String toString() {
            // Leaves out assets and subscriptionDetails.
            return "GiftCardResponseData{" +
                    "id='" + id + "'" +
                    ", catalogId='" + catalogId + "'" +
                    ", programId='" + programId + "'" +
                    ", productName='" + productName + "'" +
                    ", brandId='" + brandId + "'" +
                    ", productSku='" + productSku + "'" +
                    ", isDigital='" + isDigital + "'" +
                    ", maxAmount='" + maxAmount + "'" +
                    ", minAmount='" + minAmount + "'" +
                    ", description='" + description + "'" +
                    ", currencyCode='" + currencyCode + "'" +
                    ", productType='" + productType + "'" +
                    ", cardClassification='" + cardClassification + "'" +
                    ", modifiedOn='" + modifiedOn + "'" +
                    ", deleted='" + deleted + "'" +
                    ", disabled='" + disabled + "'" +
                    ", custom='" + custom + "'" +
                    '}';
        }

        @Override
        public int compareTo(GiftCardResponseData another) {
            // Orders entries ascending by minAmount parsed as an integer; for example, minAmount
            // 500 against 2500 gives -1. If either side's minAmount is null or empty the result is
            // 0, so such entries compare equal to every other entry. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(another.minAmount)) {
                int mine = Integer.parseInt(minAmount);
                int others = Integer.parseInt(another.minAmount);
                if (mine < others) {
                    return -1;
                } else if (mine > others) {
                    return 1;
                }
            }
            return 0;
        }

        public String getMaxAmount() {
            // Gives an empty string when unset; otherwise the value must be an integer string, or
            // parseInt throws NumberFormatException.
            return !TextUtils.isEmpty(maxAmount) ? TextUtil.formatCents(Integer.parseInt(maxAmount), false) : "";
        }

        public String getMinAmount() {
            return !TextUtils.isEmpty(minAmount) ? TextUtil.formatCents(Integer.parseInt(minAmount), false) : "";
        }
    }

    @Parcel
    public static class Asset
    {
        public String productSku;
        public String catalogId;
        public String formatted;
        public String custom;
        public String id;
        public String href;
        public String text;
        public String lastModified;
        public String type;
        public String programId;
    }

    @Parcel
    public static class SubscriptionDetails {
        public String subscriptionType;
        public String subscriptionName;
        public String subscriptionDuration;
    }
}
