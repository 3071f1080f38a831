/*
 * Carries the data returned for a billing request: billing, price, credits, gift code outcome,
 * delivery dates, recipients and return address settings, on top of the shared fields inherited
 * from DefaultResponse. The @Parcel annotation lets the Parceler library write and rebuild it. Its
 * generated helper assigns the package-private fields directly and reaches the private m-prefixed
 * ones through reflection. Most methods are plain getters and setters; a few derive answers from
 * the delivery date list, the default index and the price total.
 */
package com.pelvobex.lib.network.responses.billing.card;

import com.pelvobex.lib.screens.checkout.models.Credit;
import com.pelvobex.lib.screens.checkout.models.DeliveryDate;
import com.pelvobex.lib.screens.checkout.models.DeliveryDateDetails;
import com.pelvobex.lib.screens.checkout.models.Price;
import com.pelvobex.lib.screens.checkout.models.ReturnAddressing;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing;
import com.pelvobex.libcommons.screens.checkout.models.DeliveryInfo;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;

import java.util.List;

import org.parceler.Parcel;

/**
 * Fields stay package-private so the Parceler helper in this package can assign them without
 * reflection.
 */
@Parcel
public class BillingInfoResponse extends DefaultResponse {
    Billing billing;
    Credit credits;
    Price price;
    String giftcardBrand;
    String giftCodeDescription;
    String giftCodeMessage;
    String transactionHash;
    Boolean includeReturnAddress;

    boolean giftCodeSuccess;
    boolean returnAddressSupport;
    List<DeliveryInfo> deliveryDateInfo;
    List<DeliveryDate> deliveryDates;
    DeliveryDateDetails deliveryDateDetails;
    int defaultDeliveryDateIndex;
    Contact userAddress;
    List<Recipient> recipients;
    String giftcardValue;
    String preferredGateway;
    ReturnAddressing returnAddressing;

    /**
     * The private fields keep these initial values on new instances, and unparceling overwrites
     * them by reflection with the parceled values.
     */
    private String mPromoCode = "";
    private String mTemplate = "";
    private int mCardPackQuantity = 0;

    public int getCardPackQuantity() {
        return mCardPackQuantity;
    }

    public void setCardPackQuantity(int cardPackQuantity) {
        this.mCardPackQuantity = cardPackQuantity;
    }

    public String getTemplateName() {
        return mTemplate;
    }

    public void setTemplate(String template) {
        this.mTemplate = template;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public void setPromoCode(String promoCode) {
        this.mPromoCode = promoCode;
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
     * Indexes deliveryDates at defaultDeliveryDateIndex. deliveryDates must be non-null and the
     * index must lie in 0..size-1, or List.get throws; hasDeliveryDates checks the first
     * condition.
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
     * True only with two or more dates: a list of size 1 gives false and a list of size 2 gives
     * true.
     */
    public boolean hasDeliveryOptions() {
        return hasDeliveryDates() && deliveryDates.size() > 1;
    }

    /**
     * Returns 0 when the entry at the default index is null; the lookup itself has the same
     * preconditions as getDefaultDeliveryDate.
     */
    public double getDefaultDeliveryPrice() {
        DeliveryDate deliveryDate = getDefaultDeliveryDate();
        if (deliveryDate != null) {
            return deliveryDate.getPrice();
        }
        return 0;
    }

    /**
     * includeReturnAddress is a nullable Boolean; null is treated as false.
     */
    public boolean includesReturnAddress() {
        return Boolean.TRUE.equals(includeReturnAddress);
    }

    public boolean supportsReturnAddress() {
        return returnAddressSupport;
    }

    /**
     * Divides price.getTotal() by 100; price must be non-null.
     */
    public double getTotalInDollar() {
        return price.getTotal() / 100;
    }

    public List<DeliveryInfo> getDeliveryDateInfo() {
        return deliveryDateInfo;
    }

    /**
     * A total of exactly 0 counts as paying in credits; price must be non-null.
     */
    public boolean isPayingInCredits() {
        return price.getTotal() == 0;
    }

    public ReturnAddressing getReturnAddressing() {
        return returnAddressing;
    }

    public String getPreferredGateway() {
        return preferredGateway;
    }

    public String getGiftcardBrand() {
        return giftcardBrand;
    }

    public String getGiftcardValue() {
        return giftcardValue;
    }
}
