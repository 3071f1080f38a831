/*
 * Describes the signed-in account as the server returns it, extending DefaultResponse so the same
 * object also carries the response status fields. Gson fills the package-private fields from JSON,
 * and the Parcel wrapper copies them when the user is written to a Parcel. Most methods simply
 * read or replace a field, and a few normalise billing data.
 */
package com.pelvobex.cardslib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class User extends DefaultResponse {

    String id;
    String email;
    Profile profile;
    boolean askForAddress;
    int creditCount;
    int postcardCount;
    int discount;
    String sessionKey;
    String autoLoginHash;
    Cart cart;
    /**
     * This is a Boolean rather than a boolean, so an unknown state stays null and is distinct from
     * false. The parcel wrapper preserves that null.
     */
    Boolean isPushTokenRegistered;
    /**
     * This is false when the JSON has no is_test key, because the field initializer runs in the
     * no-argument constructor and the field is then left unset.
     */
    @Expose @SerializedName("is_test") boolean isTestOrder = false;
    boolean linkedWithProvide;
    int addressbookCount;
    String gateway;

    @SerializedName("prizestakes") PrizeStake prizeStake;
    @Expose @SerializedName("sc_customer_info") ScCustomerInfo scCustomerInfo;

    public boolean isTestOrder(){
        return isTestOrder;
    }

    public Boolean isPushTokenRegistered() {
        return isPushTokenRegistered;
    }
    public void setIsPushTokenRegistered(Boolean doesPushTokenChanged) {
        isPushTokenRegistered = doesPushTokenChanged;
    }

    /**
     * Holds the single result flag of the springboard block, which has its own Parcel wrapper.
     */
    @Parcel
    public static class SpringBoard {
        boolean result;

        public boolean getResult() {
            return result;
        }
    }

    SpringBoard springboard;

    public String getId() {
        return id;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public boolean isAskForAddress() {
        return askForAddress;
    }

    /**
     * Billing info is stored as an int, and only the value 1 counts as present, so 0 or any other
     * value reads as false.
     */
    public boolean hasBillinginfo() {
        return hasBillinginfo == 1;
    }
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
    public void setCcType(String ccType) {
        this.ccType = ccType;
    }
    /**
     * Turning billing info off also sets ccType, lastfour, billingCcId and gateway to empty
     * strings, so their getters return "" rather than old card data. Turning it on leaves those
     * fields unchanged.
     */
    public void setHasBillinginfo(boolean hasBillingInfo) {
        hasBillinginfo = hasBillingInfo ? 1 : 0;
        if (!hasBillingInfo) {
            ccType = "";
            lastfour = "";
            billingCcId = "";
            gateway  = "";
        }
    }
    public String getLastfour() {
        return lastfour;
    }
    public String getCcType() {
        return ccType;
    }
    /**
     * A null gateway is reported as an empty string.
     */
    public String getGateway() { return (gateway == null) ? "" : gateway; }
    public Contact getMailingAddress() {
        return mailingAddress;
    }
    public void setMailingAddress(Contact mailingAddress) {
        this.mailingAddress = mailingAddress;
    }
    public void setGateway(String trueOrFalse) { gateway = trueOrFalse; }
    public String getBillingCcId() {
        return billingCcId;
    }
    public SpringBoard getSpringBoard() {
        return springboard;
    }
    public String getSessionKey() {
        return sessionKey;
    }
    public Cart getCart() {
        return cart;
    }
    /**
     * Returns the cart's id, or an empty string when there is no cart.
     */
    public String getTransactionHash() {
        return (cart == null ? "" : cart.getId());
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

    public PrizeStake getPrizeStake() {
        return prizeStake;
    }

    public ScCustomerInfo getScCustomerInfo() {
        return scCustomerInfo;
    }

    public void setScCustomerInfo(ScCustomerInfo scCustomerInfo) {
        this.scCustomerInfo = scCustomerInfo;
    }

    /**
     * These fields are declared below the methods but are used by the getters and setters above.
     * The Parcel wrapper copies them along with the earlier fields.
     */
    String profilePhotoUrl;
    String addressId;    
    String lastfour;
    String ccType;
    Contact mailingAddress;
    int hasBillinginfo;
    String billingCcId;
    String last_purchase_type;
    
    public void setLastPurchaseType(String last_purchase_type_) {
        last_purchase_type = last_purchase_type_;
    }

    public String getLastPurchaseType() {
        return last_purchase_type;
    }
}
