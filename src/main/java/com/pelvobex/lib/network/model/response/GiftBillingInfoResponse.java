/*
 * Holds a gift checkout billing response on top of the DefaultResponse fields: delivery dates and
 * their info, shipping options, price, billing and a gift-code outcome. @Parcel lets
 * GiftBillingInfoResponse$$Parcelable copy it through an Android Parcel by reading and writing
 * these package-private fields directly. Callers can derive a default selection with
 * getDefaultDeliveryDate and selectDefaultShippingOptionId, then change the selection through the
 * setters.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryInfo;
import com.pelvobex.lib.model.checkout.Price;
import com.pelvobex.lib.model.checkout.ShippingOption;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftBillingInfoResponse extends DefaultResponse {

    List<DeliveryInfo> deliveryDateInfo;
    DeliveryDate selectedDeliveryDate;
    int totalConfirm;
    Price price;
    Billing billing;
    int defaultDeliveryDateIndex;
    List<DeliveryDate> deliveryDates;
    int selectedShippingOptionId;
    List<ShippingOption> shippingOptions;

    String transactionHash;
    int baseShippingPrice;
    Boolean gift_code_success;

    public Billing getBilling() {
        return billing;
    }

    public boolean hasDeliveryDates() {
        return deliveryDates != null && !deliveryDates.isEmpty();
    }

    public boolean hasDeliveryOptions() {
        // True only with two or more dates, so a single date counts as having dates but not
        // options.
        return hasDeliveryDates() && deliveryDates.size() > 1;
    }

    public int getDefaultDeliveryDateIndex() {
        return defaultDeliveryDateIndex;
    }

    public List<DeliveryDate> getDeliveryDates() {
        return deliveryDates;
    }

    public List<DeliveryInfo> getDeliveryDateInfo() {
        return deliveryDateInfo;
    }

    public Price getPrice() {
        return price;
    }

    public int getBaseShippingPrice(){
        return baseShippingPrice;
    }

    public DeliveryDate getDefaultDeliveryDate() {
        // Expects deliveryDates to be set. An index past the end gives null: with two dates, index
        // 2 returns null while index 1 returns the second date.
        return getDefaultDeliveryDateIndex() < getDeliveryDates().size() ? getDeliveryDates().get(getDefaultDeliveryDateIndex()) : null;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public void setSelectedShippingOptionId(int shippingOptionId) {
        this.selectedShippingOptionId = shippingOptionId;
    }

    public int getSelectedShippingOptionId() {
        return selectedShippingOptionId;
    }

    public String getTransactionHash() {
        return transactionHash;
    }

    public void setPrice(Price price) { this.price = price; }

    public void setTotalConfirm(int totalConfirm) {
        this.totalConfirm = totalConfirm;
    }

    public int getTotalConfirm() {
        return totalConfirm;
    }

    /**
     * Boxed so it can be null when no gift-code result was carried; check for null before
     * unboxing.
     */
    public Boolean isGiftCodeSuccess() {
        return gift_code_success;
    }

    public DeliveryDate getSelectedDeliveryDate() {
        return selectedDeliveryDate;
    }

    public void setSelectedDeliveryDate(DeliveryDate deliveryDate) {
        this.selectedDeliveryDate = deliveryDate;
    }

    public void selectDefaultShippingOptionId() {
        // Takes the first option's id only when the list is non-null, non-empty and its first
        // entry is non-null; otherwise selectedShippingOptionId keeps its current value.
        if (shippingOptions != null && !shippingOptions.isEmpty() && shippingOptions.get(0) != null)
            this.selectedShippingOptionId = shippingOptions.get(0).getId();
    }

}
