/*
 * Plain data for one bulk purchase option, marked for Parceler; its package-private fields are
 * read and written directly by the wrapper in this package.
 */
package com.pelvobex.cardslib.screens.bulk;

import org.parceler.Parcel;

@Parcel
public class BulkOption {

	public static final String BULK_CREDIT_OPTION_CLASSIC = "";
	public static final String BULK_CREDIT_OPTION_PREMIUM = "ink_premium";
	public static final String CREDITS_INFO_ALL_OPTIONS = "all";
	String discountCode;
	int creditCount;
	String discountText;
	double total;
	double discountPercentage;
	int cardCount;
	double totalPre;
	String discountAmount;
	String type;
	String discountName;

	public BulkOption() {
	}

	/**
	 * Sets five fields only; cardCount, totalPre, discountAmount, type and discountName keep their
	 * defaults of 0 or null.
	 */
	public BulkOption(String discountCode, int creditCount,
	    String discountText, double total, double discountPercentage) {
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
	 * Case-insensitive match against BULK_CREDIT_OPTION_PREMIUM; a null type counts as not
	 * premium.
	 */
	public boolean isPremium() {
		return type != null
		    && type.equalsIgnoreCase(BulkOption.BULK_CREDIT_OPTION_PREMIUM);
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
