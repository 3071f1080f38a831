/*
 * Holds one bulk purchase choice: its totals before and after discount, the discount percentage,
 * amount, code, name and display text, credit and card counts, and a type string that marks
 * premium options. The @Parcel annotation pairs it with BulkOption$$Parcelable, which sets these
 * package-private fields directly after building the object through the no-argument constructor.
 */
package com.pelvobex.lib.screens.bulk;

import org.parceler.Parcel;

@Parcel
public class BulkOption {

    public static final String CREDITS_INFO_ALL_OPTIONS = "all";

    public static final String BULK_CREDIT_OPTION_CLASSIC = "";
    public static final String BULK_CREDIT_OPTION_PREMIUM = "ink_premium";

    String discountAmount;
    String discountName;
    String discountCode;
    String type;

    double discountPercentage;
    double total;
    double totalPre;

    int creditCount;
    int cardCount;

    String discountText;

    public BulkOption() {
    }

    /**
     * Used for the client to create custom BulkOptions
     */
    public BulkOption(final String discountCode, final int creditCount, final String discountText, final double total, final double discountPercentage) {
        this.discountCode = discountCode;
        this.creditCount = creditCount;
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
     * @return true if type is "ink_premium", ignoring case
     */
    public boolean isPremium() {
        // The null check makes an option with no type count as not premium rather than throw.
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
