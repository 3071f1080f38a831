/*
 * Converts a PaymentCard to and from an Android Parcel for the Parceler runtime. The Creator and
 * writeToParcel start a fresh IdentityCollection and call the static read and write. Those methods
 * pass the same collection down to Billing$$Parcelable for the nested cardPreview, so the whole
 * object graph shares one key space. write sends an identity key, then expirationYear, cvv,
 * expirationMonth, the Billing and cardNumber. read must take them back in that order, and a
 * repeated instance costs only its key.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.screens.checkout.models.Billing$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class PaymentCard$$Parcelable
    implements Parcelable, ParcelWrapper<PaymentCard>
{

    private PaymentCard paymentCard;
    public static final android.os.Parcelable.Creator<PaymentCard$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PaymentCard$$Parcelable>() {


        @Override
        public PaymentCard$$Parcelable createFromParcel(Parcel parcel)
        {
            return new PaymentCard$$Parcelable(PaymentCard$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PaymentCard$$Parcelable[] newArray(int i)
        {
            return new PaymentCard$$Parcelable[i];
        }

    };


    public PaymentCard$$Parcelable(PaymentCard paymentCard)
    {
        this.paymentCard = paymentCard;
    }

    public static PaymentCard read(Parcel parcel, IdentityCollection identityCollection)
    {
        // A key already seen returns the earlier PaymentCard. A seen but still reserved key means
        // a reference loop while building and throws ParcelerRuntimeException.
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PaymentCard)identityCollection.get(identity);
        }
        // The card is registered before its fields, including the nested Billing, are read, and
        // again under its written key at the end so later repeats resolve to it.
        int reservation = identityCollection.reserve();
        PaymentCard paymentCard = new PaymentCard();
        identityCollection.put(reservation, paymentCard);
        paymentCard.expirationYear = parcel.readString();
        paymentCard.cvv = parcel.readString();
        paymentCard.expirationMonth = parcel.readString();
        // Billing$$Parcelable reads with the shared collection, so a Billing already met earlier
        // in this parcel comes back as the same object. This call must stay between
        // expirationMonth and cardNumber to match write.
        paymentCard.cardPreview = Billing$$Parcelable.read(parcel, identityCollection);
        paymentCard.cardNumber = parcel.readString();
        identityCollection.put(identity, paymentCard);
        return paymentCard;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public PaymentCard getParcel()
    {
        return paymentCard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(paymentCard, parcel, i, new IdentityCollection());
    }

    public static void write(PaymentCard paymentCard, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // -1 means this card is new to the collection, so it is registered and its fields follow
        // the new key; otherwise only its earlier key is written.
        int identity = identityCollection.getKey(paymentCard);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityCollection.put(paymentCard));
            parcel.writeString(paymentCard.expirationYear);
            parcel.writeString(paymentCard.cvv);
            parcel.writeString(paymentCard.expirationMonth);
            // The nested Billing is written with the same collection and flags, and its position
            // here fixes where read expects it.
            Billing$$Parcelable.write(paymentCard.cardPreview, parcel, i, identityCollection);
            parcel.writeString(paymentCard.cardNumber);
            return;
        }
    }

}
