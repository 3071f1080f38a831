/*
 * Carries card entry data for checkout: the number, the expiry month and year, the CVV, and a
 * Billing preview. The four-argument constructor normalizes the number. The expiry getters format
 * the month and year for use together, and toString hides the number and CVV.
 */
package com.pelvobex.lib.screens.checkout.models;

import com.pelvobex.libcommons.screens.checkout.models.Billing;

import org.parceler.Parcel;

@Parcel
public class PaymentCard {
    Billing cardPreview;
    String cardNumber;
    String expirationMonth;
    String expirationYear;
    String cvv;

    public PaymentCard() {

    }

    public PaymentCard(String cardNumber, String month, String year, String cvv) {
        // Removes every whitespace run and hyphen anywhere in the number, so "4111 1111-1111 1111"
        // becomes "4111111111111111"; a null number stays null.
        this.cardNumber = cardNumber == null ? null : cardNumber.trim().replaceAll("\\s+|-", "");
        this.expirationMonth = month;
        this.expirationYear = year;
        this.cvv = cvv;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * expirationMonth must be non-null here. With addZero, a one-character month gains a leading
     * zero, so "7" becomes "07", while "12" is returned unchanged.
     */
    public String getExpirationMonth(boolean addZero) {
        return (addZero && expirationMonth.length() < 2) ? "0" + expirationMonth : expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    /**
     * Joins the padded month and the year as stored, so month "7" and year "26" give "0726".
     */
    public String getExpiry() {
        return getExpirationMonth(true) + getExpirationYear();
    }

    public String getCvv() {
        return cvv;
    }

    /**
     * Shows **** and *** in place of a number and CVV that are present, and null when they are
     * absent.
     */
    @Override
    public String toString() {
        return "PaymentCard{" +
                "cardNumber='" + (cardNumber == null ? null : "****") + '\'' +
                ", expirationMonth='" + expirationMonth + '\'' +
                ", expirationYear='" + expirationYear + '\'' +
                ", cvv='" + (cvv == null ? null : "***") + '\'' +
                '}';
    }
}
