/*
 * Holds the billing and checkout data of a server response, filled from JSON through Gson and made
 * parcelable with Parceler. It adds derived values on top of plain accessors: the default delivery
 * date, taken by index from deliveryDates; the price total divided by 100; whether the total is
 * zero; and whether the cart contains a gift item.
 */
package com.pelvobex.cardslib.network.responses.billing.card;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.cardslib.network.responses.billing.NoInventoryMessage;
import com.pelvobex.cardslib.screens.checkout.models.Credit;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDateDetails;
import com.pelvobex.cardslib.screens.checkout.models.Price;
import com.pelvobex.cardslib.screens.checkout.models.ReturnAddressing;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.CartItemTypes;
import com.pelvobex.lib.model.cart.md.Mydeals;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing;
import com.pelvobex.libcommons.screens.checkout.models.DeliveryInfo;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;

import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

/**
 * Fields stay package-private because the parcel class in this package reads and writes them
 * directly. A field that is not added to both its write and its read, at the same position, is
 * lost when the object is parcelled.
 */
@Parcel
public class BillingInfoResponse extends DefaultResponse{

    /**
     * Reads the JSON key po_address into this field; ship_title and no_inventory_message are
     * mapped the same way below.
     */
    @Nullable
    @SerializedName("po_address")
    String poAddress;


    @Nullable
    @SerializedName("ship_title")
    String shipTitle;

    @Nullable
    @SerializedName("no_inventory_message")
    NoInventoryMessage noInventoryMessage;

    Billing billing;

    Price price;

    Credit credits;

    Contact userAddress;

    List<DeliveryDate> deliveryDates;

    List<Recipient> recipients;

    @Nullable
    List<Item> items;

    DeliveryDateDetails deliveryDateDetails;

    ReturnAddressing returnAddressing;

    List<DeliveryInfo> deliveryDateInfo;

    @Nullable
    String transactionHash;

    // index of default delivery option
    int defaultDeliveryDateIndex;

    boolean giftCodeSuccess;

    String giftCodeMessage;

    String giftCodeDescription;

    /**
     * Kept as a Boolean so an absent value stays null; includesReturnAddress() treats null as
     * false.
     */
    Boolean includeReturnAddress;

    boolean returnAddressSupport;

    @Nullable
    String giftcardBrand;
    @Nullable
    String giftcardValue;
    @Nullable
    String giftcard_brand_id;

    /**
     * Starts as an empty string, but a parcel read overwrites it with whatever was written,
     * including null.
     */
    String mTemplate = "";

    String mPromoCode = "";

    String preferredGateway;

    String latestArrivalDate;

    int mCardPackQuantity = 0;

    Mydeals mydeals;

    public int getCardPackQuantity() {
        return mCardPackQuantity;
    }

    public void setCardPackQuantity(int cardPackQuantity) {
        mCardPackQuantity = cardPackQuantity;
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

    public void setPromoCode(String promoCode) {
        mPromoCode = promoCode;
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

    @Nullable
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
     * Requires deliveryDates to be non-null and defaultDeliveryDateIndex to be within its size.
     * Otherwise the list access throws.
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
     * True only when there are at least two dates, for example with two dates there is a choice.
     */
    public boolean hasDeliveryOptions() {
        return hasDeliveryDates() && deliveryDates.size() > 1;
    }

    /**
     * The null check covers a null element at the default index. A missing list still throws
     * inside getDefaultDeliveryDate.
     */
    public double getDefaultDeliveryPrice() {
        DeliveryDate defaultDate = getDefaultDeliveryDate();
        if (defaultDate != null) {
            return defaultDate.getPrice();
        }
        return 0.0;
    }

    public boolean includesReturnAddress() {
        // A null value, meaning the field was absent, counts as false.
        return Boolean.TRUE.equals(includeReturnAddress);
    }

    public boolean supportsReturnAddress() {
        return returnAddressSupport;
    }

    public double getTotalInDollar() {
        // Requires a non-null price. The cast comes before the division, so the fraction is kept:
        // a total of 1299 gives 12.99.
        return (double) price.getTotal() / 100;
    }

    public List<DeliveryInfo> getDeliveryDateInfo() {
        return deliveryDateInfo;
    }

    public boolean isPayingInCredits() {
        // A total of exactly zero is reported as paying in credits.
        return price.getTotal() == 0;
    }

    @Nullable
    public ReturnAddressing getReturnAddressing() {
        return returnAddressing;
    }

    public String getPreferredGateway() {
        return preferredGateway;
    }

    public String getLatestArrivalDate() {
        return latestArrivalDate;
    }

    public void setLatestArrivalDate(String latestArrivalDate) {
        this.latestArrivalDate = latestArrivalDate;
    }

    @Nullable
    public String getGiftcardBrand() {
        return giftcardBrand;
    }

    @Nullable
    public String getGiftcardValue() {
        return giftcardValue;
    }


    public Mydeals getMydeals() {
        return mydeals;
    }

    public void setMydeals(Mydeals mydeals) {
        this.mydeals = mydeals;
    }



    public String getPoAddress() {
        return poAddress;
    }

    public String getShipTitle() {
        return shipTitle;
    }

    @Nullable
    public List<Item> getItems() {
        return items;
    }

    /**
     * Needs at least two items. A list whose only item is a gift returns false, while [card, gift]
     * returns true once an item's type matches the gift type name.
     */
    public boolean hasGift(){
        if (items == null)
            return false;
        else if (items.size() <= 1)
            return false;


        for (Item item : items){
            if (item == null){
                continue;
            }

            // Null item types are compared safely and never match.
            if (Objects.equals(item.getItemType(), CartItemTypes.PC_GIFTS.getTypeName()))
                return true;
        }

        return false;
    }

    public NoInventoryMessage getNoInventoryMessage() {
        return noInventoryMessage;
    }

    public void setNoInventoryMessage(NoInventoryMessage noInventoryMessage) {
        this.noInventoryMessage = noInventoryMessage;
    }

    @Nullable
    public String getGiftcard_brand_id() {
        return giftcard_brand_id;
    }
}
