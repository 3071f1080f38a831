/*
 * Parcels a PaymentCard whose bytes contain a nested Billing, written and read through
 * Billing$$Parcelable. writeToParcel and CREATOR.createFromParcel create one IdentityCollection
 * per pass and hand it to the static write and read. The same collection is then passed into the
 * Billing calls, so handles stay consistent across both types. The field order is expirationYear,
 * cvv, expirationMonth, the Billing, then cardNumber, and read mirrors it exactly.
 */
package com.pelvobex.lib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.screens.checkout.models.Billing$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentCard$$Parcelable implements Parcelable, ParcelWrapper<PaymentCard> {
    private PaymentCard paymentCard;

    public PaymentCard$$Parcelable(PaymentCard paymentCard) {
        this.paymentCard = paymentCard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(paymentCard, parcel, flags, new IdentityCollection());
    }

    public static void write(PaymentCard paymentCard, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 marks a card that has not been written in this pass; otherwise only its handle is
        // written.
        int handle = identity.getKey(paymentCard);
        if (handle != -1) {
            parcel.writeInt(handle);
        } else {
            parcel.writeInt(identity.put(paymentCard));
            parcel.writeString(paymentCard.expirationYear);
            parcel.writeString(paymentCard.cvv);
            parcel.writeString(paymentCard.expirationMonth);
            // The Billing is written with the same flags and collection, so a Billing already
            // written in this pass becomes a single handle instead of a second copy. Its bytes sit
            // between expirationMonth and cardNumber, and read depends on that position.
            Billing$$Parcelable.write(paymentCard.cardPreview, parcel, flags, identity);
            parcel.writeString(paymentCard.cardNumber);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PaymentCard getParcel() {
        return paymentCard;
    }

    public static final Parcelable.Creator<PaymentCard$$Parcelable> CREATOR = new Parcelable.Creator<PaymentCard$$Parcelable>() {
        public PaymentCard$$Parcelable createFromParcel(Parcel parcel) {
            return new PaymentCard$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PaymentCard$$Parcelable[] newArray(int size) {
            return new PaymentCard$$Parcelable[size];
        }
    };

    public static PaymentCard read(Parcel parcel, IdentityCollection identity) {
        int handle = parcel.readInt();
        // A known handle returns the card already built; a handle that is still only reserved
        // means a construction loop, which throws.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PaymentCard) identity.get(handle);
        } else {
            // The card is registered under a reserved key before its fields, including the nested
            // Billing, are read. It is bound to the parcel's handle only at the end.
            int handle1 = identity.reserve();
            PaymentCard paymentCard = new PaymentCard();
            identity.put(handle1, paymentCard);
            paymentCard.expirationYear = parcel.readString();
            paymentCard.cvv = parcel.readString();
            paymentCard.expirationMonth = parcel.readString();
            // Billing reading shares this collection, so a Billing that appeared earlier in the
            // pass comes back as the same instance.
            paymentCard.cardPreview = Billing$$Parcelable.read(parcel, identity);
            paymentCard.cardNumber = parcel.readString();
            identity.put(handle, paymentCard);
            return paymentCard;
        }
    }

}
