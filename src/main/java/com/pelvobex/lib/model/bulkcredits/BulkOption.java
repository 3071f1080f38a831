/*
 * Holds one bulk credit purchase option with its counts, totals and discount details, made
 * parcelable by BulkOption$$Parcelable.
 */
package com.pelvobex.lib.model.bulkcredits;

import org.parceler.Parcel;

@Parcel
public class BulkOption {

    public static final String CREDITS_INFO_ALL_OPTIONS = "all";
    public static final String BULK_CREDIT_OPTION_CLASSIC = "";
    public static final String BULK_CREDIT_OPTION_PREMIUM = "ink_premium";

    double discountPercentage;
    double total;
    String discountName;
    String discountCode;
    int cardCount;
    double totalPre;
    int creditCount;
    String discountAmount;
    String type;
    String discountText;

    /**
     * BulkOption$$Parcelable.read uses this no-argument constructor before filling every field.
     */
    public BulkOption() {

    }

    /**
     * Sets only five fields. cardCount, totalPre, discountName, discountAmount and type stay at 0
     * or null, so isPremium returns false for options built this way.
     */
    public BulkOption(String discountCode, int creditCounts,
                      String discountText, double total, double discountPercentage) {
        this.discountCode = discountCode;
        this.creditCount = creditCounts;
        this.discountText = discountText;
        this.total = total;
        this.discountPercentage = discountPercentage;
    }

    public int getCardCount() {
        return cardCount;
    }

    public String getType() {
        return type;
    }

    /**
     * Compares type with BULK_CREDIT_OPTION_PREMIUM ignoring case, so "INK_PREMIUM" also counts. A
     * null type returns false instead of throwing.
     */
    public boolean isPremium() {
        return type != null && type.equalsIgnoreCase(BULK_CREDIT_OPTION_PREMIUM);
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public int getCreditCount() {
        return creditCount;
    }

    public String getDiscountText() {
        return discountText;
    }

    public double getTotal() {
        return total;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

}
