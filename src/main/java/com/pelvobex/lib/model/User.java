/*
 * Holds an account's data parsed from server JSON, and extends DefaultResponse so the same object
 * also carries that response's fields. Fields with @SerializedName map to JSON keys for Gson. The
 * others are filled through setters or restored from a Parcel. The @Parcel annotation pairs this
 * class with User$$Parcelable, which copies its fields, including inherited ones such as
 * threadKey, in a fixed order. setHasBillinginfo keeps the stored card details in line with the
 * billing flag.
 */
package com.pelvobex.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.cart.Cart;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class User extends DefaultResponse {

    @Expose @SerializedName("id") String id;
    @Expose @SerializedName("account_customer_support_email") String accountCustomerSupportEmail;
    @Expose @SerializedName("account_customer_support_phone") String accountCustomerSupportPhone;
    @Expose @SerializedName("email") String email;
    /**
     * This is stored as an int rather than a boolean. hasBillinginfo() treats only 1 as true, so a
     * value such as 2 reads as false.
     */
    @Expose @SerializedName("has_billinginfo") int hasBillinginfo;
    @Expose @SerializedName("ask_for_address") boolean askForAddress;
    /**
     * The private fields cart, billingCcId, fgExperience and isSkipNux are read and written by
     * name in User$$Parcelable. Renaming any of them breaks parceling at runtime.
     */
    @Expose @SerializedName("cart") private Cart cart;
    @Expose @SerializedName("fpg_bucks") GiftBucks giftBucks;
    @Expose @SerializedName("addressbook_count") int addressbookCount;
    @SerializedName("prizestakes") PrizeStake prizeStake;

    String sessionKey;
    Profile profile;
    String addressId;
    int creditCount;
    boolean linkedWithProvide;
    Contact mailingAddress;
    String profilePhotoUrl;
    int postcardCount;
    String lastfour;
    String ccType;
    String autoLoginHash;
    String gateway;
    private String billingCcId;
    int discount;
    SpringBoard springboard;
    /**
     * This is boxed so it can be null as well as true or false. The parcel wrapper writes null as
     * a distinct marker, so null survives a round trip.
     */
    Boolean isPushTokenRegistered;

    private boolean fgExperience;

    public Boolean isPushTokenRegistered() { return isPushTokenRegistered; }

    public void setIsPushTokenRegistered(Boolean isPushTokenRegistered) { this.isPushTokenRegistered = isPushTokenRegistered;}

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getProfilePhotoUrl() { return profilePhotoUrl; }

    public boolean isAskForAddress() {
        return askForAddress;
    }

    public boolean hasBillinginfo() { return hasBillinginfo == 1;}

    public int getCreditCount() {
        return creditCount;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setCreditCount(int creditCount) {
        this.creditCount = creditCount;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getReturnAddressId() {
        return addressId;
    }

    public void setReturnAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getDiscount() {
        return discount;
    }

    public void setLastfour(String lastfour) {
        this.lastfour = lastfour;
    }

    public void setCcType(String ccType) { this.ccType = ccType; }

    /**
     * Turning billing off resets the card type, last four, card id and gateway to empty strings,
     * not null. Turning it on leaves them untouched, so callers set them separately with the other
     * setters.
     */
    public void setHasBillinginfo(boolean hasBillinginfo) {
        this.hasBillinginfo = hasBillinginfo ? 1 : 0;

        if (!hasBillinginfo) {
            this.ccType = "";
            this.lastfour = "";
            this.billingCcId = "";
            this.gateway = "";
        }
    }

    public String getLastfour() {
        return lastfour;
    }

    public String getCcType() {
        return ccType;
    }

    public String getGateway() {
        // A null gateway is reported as an empty string, so callers can compare without a null
        // check.
        return gateway == null ? "" : gateway;
    }

    public Contact getMailingAddress() {
        return mailingAddress;
    }

    public void setMailingAddress(Contact mailingAddress) {
        this.mailingAddress = mailingAddress;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getBillingCcId() {
        return billingCcId;
    }

    public SpringBoard getSpringBoard() {
        return this.springboard;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAutoLoginHash() {
        return autoLoginHash;
    }

    public void setAutoLoginHash(String autoLoginHash) {
        this.autoLoginHash = autoLoginHash;
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public GiftBucks getGiftBucks() {
        return giftBucks;
    }

    public PrizeStake getPrizeStake() {return prizeStake;}

    public boolean isFgExperience() {

        return fgExperience;
    }

    public void setFgExperience(boolean fgExperience) {

        this.fgExperience = fgExperience;
    }

    /**
     * SpringBoard is a nested parcelable type holding a single flag, written and read by
     * User$SpringBoard$$Parcelable.
     */
    @Parcel
    public static class SpringBoard{

        boolean result;

        public boolean getResult() {
            return result;
        }

    }

    /**
     * isSkipNux is private and is parceled reflectively by this exact name.
     */
    private boolean isSkipNux;

    public boolean isSkipNux() {
        return isSkipNux;
    }

    public void setSkipNux(boolean skipNux) {
        isSkipNux = skipNux;
    }
}
