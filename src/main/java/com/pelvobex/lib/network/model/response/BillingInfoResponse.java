/*
 * Holds the checkout billing reply: price, credits, billing details, recipients, delivery dates
 * and the gift-code outcome, plus three private settings with setters. The @Parcel annotation lets
 * BillingInfoResponse$$Parcelable copy it across parcels. That wrapper reaches the package-private
 * fields directly and the private m-prefixed ones by name.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.Credit;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryDateDetails;
import com.pelvobex.lib.model.checkout.DeliveryInfo;
import com.pelvobex.lib.model.checkout.Price;
import com.pelvobex.lib.model.checkout.Recipient;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class BillingInfoResponse extends DefaultResponse {

    /**
     * These start as empty strings and 0 on a new instance. The wrapper accesses them reflectively
     * by these exact names, so a rename must be matched there.
     */
    private String mPromoCode = "";
    private String mTemplate = "";
    private int mCardPackQuantity = 0;

    Billing billing;
    Credit credits;
    int defaultDeliveryDateIndex;
    DeliveryDateDetails deliveryDateDetails;
    Price price;
    List<Recipient> recipients;
    List<DeliveryDate> deliveryDates;
    String transactionHash;
    String giftCodeMessage;
    String giftCodeDescription;
    Contact userAddress;
    Boolean includeReturnAddress;
    boolean giftCodeSuccess;
    boolean returnAddressSupport;
    List<DeliveryInfo> deliveryDateInfo;

    public int getCardPackQuantity() {
        return mCardPackQuantity;
    }

    public void setCardPackQuantity(int quantity) {
        mCardPackQuantity = quantity;
    }

    public String getTemplateName() {
        return mTemplate;
    }

    public void setTemplate(String template) {
        mTemplate = template;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public void setPromoCode(String mPromoCode) {
        this.mPromoCode = mPromoCode;
    }

    public Billing getBilling() {
        return billing;
    }

    public Price getPrice() {
        return price;
    }

    public Credit getCredits() {
        return credits;
    }

    public String getTransactionHash() {
        return transactionHash;
    }

    public int getDefaultDeliveryDateIndex() {
        return defaultDeliveryDateIndex;
    }

    public List<DeliveryDate> getDeliveryDates() {
        return deliveryDates;
    }

    public DeliveryDateDetails getDeliveryDateDetails() {
        return deliveryDateDetails;
    }

    public boolean isGiftCodeSuccess() {
        return giftCodeSuccess;
    }

    public String getGiftCodeMessage() {
        return giftCodeMessage;
    }

    public String getGiftCodeDescription() {
        return giftCodeDescription;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    /**
     * Indexes deliveryDates with defaultDeliveryDateIndex, so the list must be non-null and the
     * index within 0..size-1. For example, three dates with index 1 give the second date.
     */
    public DeliveryDate getDefaultDeliveryDate() {
        return deliveryDates.get(defaultDeliveryDateIndex);
    }

    public boolean hasDeliveryDates() {
        return deliveryDates != null && !deliveryDates.isEmpty();
    }

    public Contact getUserAddress() {
        return userAddress;
    }

    /**
     * True only when there are at least two dates. Null or empty lists give false through
     * hasDeliveryDates.
     */
    public boolean hasDeliveryOptions() {
        return hasDeliveryDates() && deliveryDates.size() > 1;
    }

    /**
     * Falls back to 0 only when the entry at the default index is null. Because it goes through
     * getDefaultDeliveryDate, the list and the index must still be valid.
     */
    public double getDefaultDeliveryPrice() {
        final DeliveryDate defaultDeliveryDate = getDefaultDeliveryDate();
        return defaultDeliveryDate != null ? defaultDeliveryDate.getPrice() : 0;
    }

    /**
     * includeReturnAddress is a Boolean and can be null after unparcelling. A null value is
     * treated as false.
     */
    public boolean includesReturnAddress() {
        return Boolean.TRUE.equals(includeReturnAddress);
    }

    public boolean supportsReturnAddress() {
        return returnAddressSupport;
    }

    /**
     * Divides the price total by 100, and price must be non-null.
     */
    public double getTotalInDollar() {
        return price.getTotal() / 100;
    }

    public List<DeliveryInfo> getDeliveryDateInfo() {
        return deliveryDateInfo;
    }
}
