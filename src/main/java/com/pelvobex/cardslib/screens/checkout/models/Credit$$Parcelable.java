/*
 * Converts a Credit to Android Parcel data and back, following the Parceler runtime's wrapper
 * contract. writeToParcel passes the wrapped Credit to the static write, and
 * CREATOR.createFromParcel calls the static read. Both of these start a fresh IdentityCollection,
 * while a caller nesting a Credit inside another object passes in its shared collection. write
 * emits an identity key followed by the eight int fields, or only the key when the collection
 * already holds that instance. read must consume these values in exactly the same order.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Credit$$Parcelable
    implements Parcelable, ParcelWrapper<Credit>
{

    /**
     * The wrapped Credit, set by the constructor and handed back unchanged by getParcel.
     */
    private Credit credit;
    public static final android.os.Parcelable.Creator<Credit$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Credit$$Parcelable>() {


        @Override
        public Credit$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Credit$$Parcelable(Credit$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Credit$$Parcelable[] newArray(int i)
        {
            return new Credit$$Parcelable[i];
        }

    };


    public Credit$$Parcelable(Credit credit)
    {
        this.credit = credit;
    }

    /**
     * Reads the identity key first. A key already in the collection returns the earlier Credit
     * instead of building a second copy, so objects that were shared when written stay shared when
     * read.
     */
    public static Credit read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            // A key that is present but still reserved means the object is referenced while it is
            // still being built, which cannot be resolved, so reading stops here.
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Credit)identityCollection.get(identity);
        }
        // The new Credit is registered before its fields are read so that nested reads sharing the
        // collection can find it. The final put under the written key makes later repeats of that
        // key return this same object.
        int reservation = identityCollection.reserve();
        Credit credit = new Credit();
        identityCollection.put(reservation, credit);
        // Field order must mirror write: promo, total, shipping, subtotal, storedValue, discount,
        // tax, basePrice. Swapping two lines on one side only would silently put values into the
        // wrong fields.
        credit.promo = parcel.readInt();
        credit.total = parcel.readInt();
        credit.shipping = parcel.readInt();
        credit.subtotal = parcel.readInt();
        credit.storedValue = parcel.readInt();
        credit.discount = parcel.readInt();
        credit.tax = parcel.readInt();
        credit.basePrice = parcel.readInt();
        identityCollection.put(identity, credit);
        return credit;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Credit getParcel()
    {
        return credit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(credit, parcel, i, new IdentityCollection());
    }

    public static void write(Credit credit, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // getKey gives -1 for an instance this collection has not seen. In that case put registers
        // it and its new key is written ahead of the fields; otherwise only the earlier key is
        // written.
        int identity = identityCollection.getKey(credit);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityCollection.put(credit));
            parcel.writeInt(credit.promo);
            parcel.writeInt(credit.total);
            parcel.writeInt(credit.shipping);
            parcel.writeInt(credit.subtotal);
            parcel.writeInt(credit.storedValue);
            parcel.writeInt(credit.discount);
            parcel.writeInt(credit.tax);
            parcel.writeInt(credit.basePrice);
            return;
        }
    }

}
