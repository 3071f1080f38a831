/*
 * Converts a BillingInfoResponse to and from an Android Parcel and back. The CREATOR rebuilds a
 * wrapper through the static read, and writeToParcel calls the static write. Each of these
 * top-level calls starts a fresh IdentityCollection, so an object met twice in the graph is
 * written in full once and afterwards only as its integer key. The parcel carries no field names,
 * so write and read must visit the fields in exactly the same order and with the same encodings.
 * Nested models go through their own write and read helpers, which share the same identity map.
 */
package com.pelvobex.cardslib.network.responses.billing.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.network.responses.billing.NoInventoryMessage$$Parcelable;
import com.pelvobex.cardslib.screens.checkout.models.Credit$$Parcelable;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate$$Parcelable;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDateDetails$$Parcelable;
import com.pelvobex.cardslib.screens.checkout.models.Price$$Parcelable;
import com.pelvobex.cardslib.screens.checkout.models.ReturnAddressing$$Parcelable;
import com.pelvobex.cardslib.screens.contacts.models.Contact$$Parcelable;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.Item$$Parcelable;
import com.pelvobex.lib.model.cart.md.Mydeals$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing$$Parcelable;
import com.pelvobex.libcommons.screens.checkout.models.DeliveryInfo;
import com.pelvobex.libcommons.screens.checkout.models.DeliveryInfo$$Parcelable;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;
import com.pelvobex.libcommons.screens.checkout.models.Recipient$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BillingInfoResponse$$Parcelable
    implements Parcelable, ParcelWrapper<BillingInfoResponse>
{

    /**
     * The wrapped response, set by the constructor and handed back by getParcel.
     */
    private BillingInfoResponse billingInfoResponse$$0;
    /**
     * Android looks up this static field to rebuild the wrapper when reading a parcel.
     */
    public final static Parcelable.Creator<com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse$$Parcelable> CREATOR = new Parcelable.Creator<com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse$$Parcelable>() {


        public com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse$$Parcelable createFromParcel(Parcel parcel$$546) {
            // Each top-level read gets its own identity map, so keys from one parcel never resolve
            // against objects from another.
            return new com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse$$Parcelable(BillingInfoResponse$$Parcelable.read(parcel$$546, new IdentityCollection()));
        }

        public com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse$$Parcelable[size] ;
        }

    }
    ;

    public BillingInfoResponse$$Parcelable(BillingInfoResponse billingInfoResponse$$2) {
        billingInfoResponse$$0 = billingInfoResponse$$2;
    }

    public void writeToParcel(Parcel parcel$$550, int flags) {
        // A fresh identity map here mirrors the one in createFromParcel, so both sides number
        // objects from the same starting point.
        write(billingInfoResponse$$0, parcel$$550, flags, new IdentityCollection());
    }

    /**
     * Writes an integer key first. The fields follow only the first time this instance is seen in
     * the identity map; later occurrences write just the key, which read turns back into the same
     * object.
     */
    public static void write(BillingInfoResponse billingInfoResponse, Parcel parcel$$551, int flags, IdentityCollection identityMap$$552) {
        // getKey gives -1 when this instance has not been written yet in this pass.
        int identity$$553 = identityMap$$552 .getKey(billingInfoResponse);
        if (identity$$553 != -1) {
            parcel$$551 .writeInt(identity$$553);
        } else {
            // put assigns the next key to this instance. read claims keys in the same order
            // through reserve, so the numbers match on both sides.
            int reference$$554 = identityMap$$552 .put(billingInfoResponse);
            parcel$$551 .writeInt(reference$$554);
            // Primitive booleans travel as 1 or 0, and read treats only 1 as true.
            parcel$$551 .writeInt(((int)(billingInfoResponse.returnAddressSupport ? 1 : 0)));
            parcel$$551 .writeInt(billingInfoResponse.mCardPackQuantity);
            parcel$$551 .writeString(billingInfoResponse.preferredGateway);
            parcel$$551 .writeString(billingInfoResponse.latestArrivalDate);
            parcel$$551 .writeString(billingInfoResponse.giftcardValue);
            // The nullable Boolean gets a presence marker so that null, true and false all
            // survive. For example, true writes 1 then 1, false writes 1 then 0, and null writes
            // only -1.
            if (billingInfoResponse.includeReturnAddress == null) {
                parcel$$551 .writeInt(-1);
            } else {
                parcel$$551 .writeInt(1);
                parcel$$551 .writeInt(((int)(billingInfoResponse.includeReturnAddress ? 1 : 0)));
            }
            parcel$$551 .writeString(billingInfoResponse.giftcard_brand_id);
            parcel$$551 .writeString(billingInfoResponse.transactionHash);
            // Nested objects are written with the same identity map, so an object shared between
            // fields is stored once.
            Billing$$Parcelable.write(billingInfoResponse.billing, parcel$$551, flags, identityMap$$552);
            NoInventoryMessage$$Parcelable.write(billingInfoResponse.noInventoryMessage, parcel$$551, flags, identityMap$$552);
            parcel$$551 .writeInt(billingInfoResponse.defaultDeliveryDateIndex);
            parcel$$551 .writeString(billingInfoResponse.giftCodeMessage);
            parcel$$551 .writeString(billingInfoResponse.mPromoCode);
            Credit$$Parcelable.write(billingInfoResponse.credits, parcel$$551, flags, identityMap$$552);
            Price$$Parcelable.write(billingInfoResponse.price, parcel$$551, flags, identityMap$$552);
            parcel$$551 .writeString(billingInfoResponse.poAddress);
            parcel$$551 .writeString(billingInfoResponse.giftCodeDescription);
            // A list writes -1 for null, or else its size followed by each element. An empty list
            // writes 0 and comes back empty rather than null; for example, [a, b] writes 2, then
            // a, then b.
            if (billingInfoResponse.deliveryDates == null) {
                parcel$$551 .writeInt(-1);
            } else {
                parcel$$551 .writeInt(billingInfoResponse.deliveryDates.size());
                for (DeliveryDate deliveryDate$$548 : billingInfoResponse.deliveryDates) {
                    DeliveryDate$$Parcelable.write(deliveryDate$$548, parcel$$551, flags, identityMap$$552);
                }
            }
            parcel$$551 .writeString(billingInfoResponse.giftcardBrand);
            parcel$$551 .writeInt(((int)(billingInfoResponse.giftCodeSuccess ? 1 : 0)));
            if (billingInfoResponse.deliveryDateInfo == null) {
                parcel$$551 .writeInt(-1);
            } else {
                parcel$$551 .writeInt(billingInfoResponse.deliveryDateInfo.size());
                for (DeliveryInfo deliveryInfo$$549 : billingInfoResponse.deliveryDateInfo) {
                    DeliveryInfo$$Parcelable.write(deliveryInfo$$549, parcel$$551, flags, identityMap$$552);
                }
            }
            Mydeals$$Parcelable.write(billingInfoResponse.mydeals, parcel$$551, flags, identityMap$$552);
            parcel$$551 .writeString(billingInfoResponse.shipTitle);
            DeliveryDateDetails$$Parcelable.write(billingInfoResponse.deliveryDateDetails, parcel$$551, flags, identityMap$$552);
            Contact$$Parcelable.write(billingInfoResponse.userAddress, parcel$$551, flags, identityMap$$552);
            if (billingInfoResponse.recipients == null) {
                parcel$$551 .writeInt(-1);
            } else {
                parcel$$551 .writeInt(billingInfoResponse.recipients.size());
                for (Recipient recipient$$550 : billingInfoResponse.recipients) {
                    Recipient$$Parcelable.write(recipient$$550, parcel$$551, flags, identityMap$$552);
                }
            }
            ReturnAddressing$$Parcelable.write(billingInfoResponse.returnAddressing, parcel$$551, flags, identityMap$$552);
            if (billingInfoResponse.items == null) {
                parcel$$551 .writeInt(-1);
            } else {
                parcel$$551 .writeInt(billingInfoResponse.items.size());
                for (Item item$$551 : billingInfoResponse.items) {
                    Item$$Parcelable.write(item$$551, parcel$$551, flags, identityMap$$552);
                }
            }
            parcel$$551 .writeString(billingInfoResponse.mTemplate);
            parcel$$551 .writeString(billingInfoResponse.result);
            parcel$$551 .writeString(billingInfoResponse.reference);
            // threadKey is fetched by reflection from the DefaultResponse field. The other
            // inherited fields below are read directly.
            parcel$$551 .writeString(InjectionUtil.getField(String.class, DefaultResponse.class, billingInfoResponse, "threadKey"));
            // The inherited DefaultResponse fields come last, and read must take them in this same
            // order.
            parcel$$551 .writeInt(((int)(billingInfoResponse.success ? 1 : 0)));
            parcel$$551 .writeInt(billingInfoResponse.errorCode);
            parcel$$551 .writeString(billingInfoResponse.echo);
            parcel$$551 .writeString(billingInfoResponse.message);
            parcel$$551 .writeString(billingInfoResponse.title);
        }
    }

    public BillingInfoResponse getParcel() {
        return billingInfoResponse$$0;
    }

    /**
     * Mirrors write. It reads the key first: a known key returns the instance already built, and
     * an unknown key means this object's fields follow in the parcel.
     */
    public static BillingInfoResponse read(Parcel parcel$$554, IdentityCollection identityMap$$555) {
        int identity$$556 = parcel$$554 .readInt();
        if (identityMap$$555 .containsKey(identity$$556)) {
            // A key that is still only reserved has no finished object behind it yet, so reading
            // stops with an exception instead of returning an incomplete instance.
            if (identityMap$$555 .isReserved(identity$$556)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((BillingInfoResponse) identityMap$$555 .get(identity$$556));
        } else {
            // Claims the next key in the same sequence that write's put used, keeping the two
            // numberings aligned.
            int reference$$557 = identityMap$$555 .reserve();
            BillingInfoResponse billingInfoResponse;
            // These hold the null or size markers for the Boolean and the lists. int$$582 and
            // int$$585 are reused for later lists below.
            int int$$582 = -1;
            int int$$585 = -1;
            java.util.ArrayList arrayList$$586 = null;
            int int$$587 = -1;
            // Creates the object with its no-argument constructor and registers it before reading
            // any fields. A nested object that points back at this response then gets this same
            // instance.
            billingInfoResponse = new BillingInfoResponse();
            identityMap$$555 .put(reference$$557, billingInfoResponse);
            // Only an exact 1 becomes true; any other value reads as false.
            billingInfoResponse.returnAddressSupport = (parcel$$554 .readInt()==1);
            billingInfoResponse.mCardPackQuantity = parcel$$554 .readInt();
            billingInfoResponse.preferredGateway = parcel$$554 .readString();
            billingInfoResponse.latestArrivalDate = parcel$$554 .readString();
            billingInfoResponse.giftcardValue = parcel$$554 .readString();
            int$$582 = parcel$$554 .readInt();
            // A negative marker restores null. Otherwise the next int carries the value, so read
            // consumes the same one or two ints that write produced.
            billingInfoResponse.includeReturnAddress = (int$$582 < 0 ? null : (parcel$$554 .readInt()==1));
            billingInfoResponse.giftcard_brand_id = parcel$$554 .readString();
            billingInfoResponse.transactionHash = parcel$$554 .readString();
            billingInfoResponse.billing = Billing$$Parcelable.read(parcel$$554, identityMap$$555);
            billingInfoResponse.noInventoryMessage = NoInventoryMessage$$Parcelable.read(parcel$$554, identityMap$$555);
            billingInfoResponse.defaultDeliveryDateIndex = parcel$$554 .readInt();
            billingInfoResponse.giftCodeMessage = parcel$$554 .readString();
            billingInfoResponse.mPromoCode = parcel$$554 .readString();
            billingInfoResponse.credits = Credit$$Parcelable.read(parcel$$554, identityMap$$555);
            billingInfoResponse.price = Price$$Parcelable.read(parcel$$554, identityMap$$555);
            billingInfoResponse.poAddress = parcel$$554 .readString();
            billingInfoResponse.giftCodeDescription = parcel$$554 .readString();
            // A negative size restores a null list. Otherwise a presized ArrayList is filled by
            // reading that many elements in order.
            int$$585 = parcel$$554 .readInt();
            java.util.ArrayList arrayList$$581;
            if (int$$585 < 0) {
                arrayList$$581 = null;
            } else {
                arrayList$$581 = new ArrayList<DeliveryDate>(int$$585);
                for (int int$$584 = 0; (int$$584 <int$$585); int$$584 ++) {
                    arrayList$$581 .add(DeliveryDate$$Parcelable.read(parcel$$554, identityMap$$555));
                }
            }
            billingInfoResponse.deliveryDates = arrayList$$581;
            billingInfoResponse.giftcardBrand = parcel$$554 .readString();
            billingInfoResponse.giftCodeSuccess = (parcel$$554 .readInt()==1);
            int$$587 = parcel$$554 .readInt();
            java.util.ArrayList arrayList$$588;
            if (int$$587 < 0) {
                arrayList$$588 = null;
            } else {
                arrayList$$588 = new ArrayList<DeliveryInfo>(int$$587);
                for (int int$$586 = 0; (int$$586 <int$$587); int$$586 ++) {
                    arrayList$$588 .add(DeliveryInfo$$Parcelable.read(parcel$$554, identityMap$$555));
                }
            }
            billingInfoResponse.deliveryDateInfo = arrayList$$588;
            billingInfoResponse.mydeals = Mydeals$$Parcelable.read(parcel$$554, identityMap$$555);
            billingInfoResponse.shipTitle = parcel$$554 .readString();
            billingInfoResponse.deliveryDateDetails = DeliveryDateDetails$$Parcelable.read(parcel$$554, identityMap$$555);
            billingInfoResponse.userAddress = Contact$$Parcelable.read(parcel$$554, identityMap$$555);
            // int$$582, first used for the Boolean marker, now holds the recipients count.
            int$$582 = parcel$$554 .readInt();
            java.util.ArrayList arrayList$$583;
            if (int$$582 < 0) {
                arrayList$$583 = null;
            } else {
                arrayList$$583 = new ArrayList<Recipient>(int$$582);
                for (int int$$583 = 0; (int$$583 <int$$582); int$$583 ++) {
                    arrayList$$583 .add(Recipient$$Parcelable.read(parcel$$554, identityMap$$555));
                }
            }
            billingInfoResponse.recipients = arrayList$$583;
            billingInfoResponse.returnAddressing = ReturnAddressing$$Parcelable.read(parcel$$554, identityMap$$555);
            // int$$585 now holds the items count, and the result goes into arrayList$$586, which
            // was declared before the reads started.
            int$$585 = parcel$$554 .readInt();
            if (int$$585 < 0) {
                arrayList$$586 = null;
            } else {
                arrayList$$586 = new ArrayList<Item>(int$$585);
                for (int int$$588 = 0; (int$$588 <int$$585); int$$588 ++) {
                    arrayList$$586 .add(Item$$Parcelable.read(parcel$$554, identityMap$$555));
                }
            }
            billingInfoResponse.items = arrayList$$586;
            billingInfoResponse.mTemplate = parcel$$554 .readString();
            billingInfoResponse.result = parcel$$554 .readString();
            billingInfoResponse.reference = parcel$$554 .readString();
            // Sets threadKey on the DefaultResponse field by reflection, matching the reflective
            // get in write.
            InjectionUtil.setField(DefaultResponse.class, billingInfoResponse, "threadKey", parcel$$554 .readString());
            billingInfoResponse.success = (parcel$$554 .readInt()==1);
            billingInfoResponse.errorCode = parcel$$554 .readInt();
            billingInfoResponse.echo = parcel$$554 .readString();
            billingInfoResponse.message = parcel$$554 .readString();
            billingInfoResponse.title = parcel$$554 .readString();
            // Stores the finished object under the key read from the parcel, which is the key that
            // later references to it will carry.
            identityMap$$555 .put(identity$$556, billingInfoResponse);
            return billingInfoResponse;
        }
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    public int describeContents() {
        return  0;
    }

}
