/*
 * Moves a PaymentCard, including its nested Billing, through an Android Parcel. The entry points
 * create a new IdentityCollection. The static write and read pass that same map down to
 * Billing$$Parcelable, so a Billing referenced more than once within one parcel is written once
 * and restored as a single instance. Each card is stored as an identity int, then expirationYear,
 * cvv, expirationMonth, the Billing record and cardNumber, in that order.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentCard$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.checkout.PaymentCard>
{

    private com.pelvobex.lib.model.checkout.PaymentCard paymentCard$$0;

    public PaymentCard$$Parcelable(com.pelvobex.lib.model.checkout.PaymentCard paymentCard$$2) {
        paymentCard$$0 = paymentCard$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Starting a new map here keeps identities local to this parcel.
        write(paymentCard$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.checkout.PaymentCard paymentCard$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(paymentCard$$1);
        // -1 means this card is not yet in the map; any other value means it was already written
        // and only the identity is needed.
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            int identity$$1 = identityMap$$0 .put(paymentCard$$1);
            parcel$$1 .writeInt(identity$$1);
            parcel$$1 .writeString(paymentCard$$1.expirationYear);
            parcel$$1 .writeString(paymentCard$$1.cvv);
            parcel$$1 .writeString(paymentCard$$1.expirationMonth);
            // The Billing record is written inline between the month and the number, with the same
            // map and flags, so read must call Billing$$Parcelable.read at this same position.
            com.pelvobex.lib.model.checkout.Billing$$Parcelable.write(paymentCard$$1.cardPreview, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString(paymentCard$$1.cardNumber);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.checkout.PaymentCard getParcel() {
        return paymentCard$$0;
    }

    public static com.pelvobex.lib.model.checkout.PaymentCard read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.pelvobex.lib.model.checkout.PaymentCard paymentCard$$3;
        int identity$$2 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$2)) {
            // Still reserved means the card is mid-construction, so this reference is a cycle and
            // reading stops with an exception.
            if (identityMap$$1 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            paymentCard$$3 = ((com.pelvobex.lib.model.checkout.PaymentCard) identityMap$$1 .get(identity$$2));
        } else {
            // Placing the empty card under a reserved slot before reading lets nested reads see
            // that it is in progress.
            int identity$$3 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.checkout.PaymentCard paymentCard$$4 = new com.pelvobex.lib.model.checkout.PaymentCard();
            identityMap$$1 .put(identity$$3, paymentCard$$4);
            paymentCard$$4.expirationYear = parcel$$2 .readString();
            paymentCard$$4.cvv = parcel$$2 .readString();
            paymentCard$$4.expirationMonth = parcel$$2 .readString();
            paymentCard$$4.cardPreview = com.pelvobex.lib.model.checkout.Billing$$Parcelable.read(parcel$$2, identityMap$$1);
            paymentCard$$4.cardNumber = parcel$$2 .readString();
            paymentCard$$3 = paymentCard$$4;
            identityMap$$1 .put(identity$$2, paymentCard$$3);
        }
        return paymentCard$$3;
    }

    public final static Parcelable.Creator<PaymentCard$$Parcelable> CREATOR = new Parcelable.Creator<PaymentCard$$Parcelable>() {


        public PaymentCard$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new PaymentCard$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public PaymentCard$$Parcelable[] newArray(int size) {
            return new PaymentCard$$Parcelable[size] ;
        }

    }
    ;

}
