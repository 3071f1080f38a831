/*
 * A mutable holder for the entered number, expiry month, expiry year and security code, all
 * strings that may be null. It goes between activities as a Parcelable, written and read back in
 * one fixed order.
 */
package com.quavera.cardentry.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card details entered on the card entry screen; returned to the caller as a Parcelable
 * extra.
 */
public class Card implements Parcelable {

    /**
     * INVALID marks a number whose prefix matches none of the prefixes tested in
     * CardFormatter.getCardType.
     */
    public enum CardType {
        VISA,
        MASTERCARD,
        AMEX,
        DISCOVER,
        INVALID
    }

    private String cardNumber;
    private String expiryMonth;
    private String expiryYear;
    private String cvv;

    public Card() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other mixes the values up.
     */
    protected Card(Parcel in) {
        cardNumber = in.readString();
        expiryMonth = in.readString();
        expiryYear = in.readString();
        cvv = in.readString();
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(cvv);
    }

    /**
     * Android looks up this static CREATOR to rebuild a Card from a parcel and to make typed
     * arrays of Card.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
