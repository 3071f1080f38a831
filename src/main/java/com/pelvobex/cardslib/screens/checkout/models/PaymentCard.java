/*
 * Carries card entry data: number, expiry month and year, cvv, and a Billing preview. Cards made
 * through the four-string constructor have their number normalised. The no-argument constructor is
 * used by PaymentCard$$Parcelable.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import com.pelvobex.libcommons.screens.checkout.models.Billing;

import org.parceler.Parcel;

@Parcel
public class PaymentCard {

    String cardNumber;
    String expirationMonth;
    String expirationYear;
    String cvv;
    Billing cardPreview;

    public PaymentCard() {

    }

    public PaymentCard(String cardNumber, String expirationMonth, String expirationYear, String cvv) {
        // All whitespace and hyphens are removed, so "1234 5678-9012" is stored as "123456789012",
        // while null stays null.
        this.cardNumber = cardNumber == null ? null : cardNumber.trim().replaceAll("\\s+|-", "");
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cvv = cvv;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * With padding requested, a one-character month gets a leading zero ("7" becomes "07"), and an
     * empty month becomes "0". Longer values and unpadded calls return the month unchanged.
     */
    public String getExpirationMonth(boolean paddedToTwoDigits) {
        if (paddedToTwoDigits && expirationMonth.length() < 2)
            return "0".concat(expirationMonth);

        return expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    /**
     * Joins the padded month to the year as stored, so month "7" and year "25" give "0725".
     */
    public String getExpiry() {
        return getExpirationMonth(true) + getExpirationYear();
    }

    public String getCvv() {
        return cvv;
    }
}
