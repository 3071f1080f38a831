/*
 * Moves a Mydeals through an Android Parcel: its totals, texts, a nested ShippingTime and a list
 * of Item. The static write and read share one IdentityCollection with ShippingTime$$Parcelable
 * and Item$$Parcelable, so an object used twice within one parcel is written once and read back as
 * one instance. writeToParcel and createFromParcel each make a new map. write and read must keep
 * the same field order, because a parcel holds no field names.
 */
package com.pelvobex.lib.model.cart.md;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Mydeals$$Parcelable
    implements Parcelable, ParcelWrapper<Mydeals>
{
    /**
     * Android finds this field by name; it rebuilds the Mydeals through read.
     */
    public static final Parcelable.Creator<Mydeals$$Parcelable> CREATOR = new Parcelable.Creator<Mydeals$$Parcelable>() {


        public Mydeals$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel read gets its own new IdentityCollection.
            return new Mydeals$$Parcelable(Mydeals$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Mydeals$$Parcelable[] newArray(int size) {
            return new Mydeals$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped Mydeals, returned unchanged by getParcel.
     */
    private Mydeals mydeals$$0;

    public Mydeals$$Parcelable(Mydeals mydeals$$2) {
        mydeals$$0 = mydeals$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(mydeals$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the object's key first. If identityMap already has this Mydeals, only that key is
     * written.
     */
    public static void write(Mydeals mydeals$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(mydeals$$1);
        if (identity!=-1) {
            parcel.writeInt(identity);
            return ;
        }
        parcel.writeInt(identityMap .put(mydeals$$1));
        parcel.writeString(mydeals$$1.shippingName);
        parcel.writeString(mydeals$$1.promoType);
        parcel.writeDouble(mydeals$$1.tax);
        parcel.writeString(mydeals$$1.promoDescription);
        parcel.writeInt(mydeals$$1.itemsCount);
        // The boolean goes out as an int: true is written as 1 and false as 0.
        parcel.writeInt((mydeals$$1.result)?1:0);
        parcel.writeDouble(mydeals$$1.subtotalWithoutCode);
        parcel.writeDouble(mydeals$$1.total);
        parcel.writeDouble(mydeals$$1.shipping);
        parcel.writeDouble(mydeals$$1.subtotal);
        parcel.writeString(mydeals$$1.shippingText);
        // The nested ShippingTime goes into the same parcel with the same identityMap, at this
        // exact point in the sequence.
        ShippingTime$$Parcelable.write(mydeals$$1.shippingTime, parcel, flags, identityMap);
        // Null items writes -1; otherwise the size goes first, then each Item. Three items write 3
        // and three entries, and an Item repeated in the list is written the second time as its
        // key alone.
        if (mydeals$$1.items == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(mydeals$$1.items.size());
            for (Item item : mydeals$$1.items) {
                Item$$Parcelable.write(item, parcel, flags, identityMap);
            }
        }
        parcel.writeDouble(mydeals$$1.shippingWithoutCode);
        parcel.writeInt(mydeals$$1.ts);
    }

    public Mydeals getParcel() {
        return mydeals$$0;
    }

    /**
     * Returns a stored instance for a known key and throws ParcelerRuntimeException for a key that
     * is only reserved. Otherwise it reserves a key and builds a new Mydeals.
     */
    public static Mydeals read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (( Mydeals ) identityMap .get(identity));
        }
        int reservation = identityMap .reserve();
        Mydeals mydeals$$4 = new Mydeals();
        identityMap .put(reservation, mydeals$$4);
        mydeals$$4.shippingName = parcel.readString();
        mydeals$$4.promoType = parcel.readString();
        mydeals$$4.tax = parcel.readDouble();
        mydeals$$4.promoDescription = parcel.readString();
        mydeals$$4.itemsCount = parcel.readInt();
        // Only 1 reads back as true; any other int gives false.
        mydeals$$4.result = parcel.readInt()==1;
        mydeals$$4.subtotalWithoutCode = parcel.readDouble();
        mydeals$$4.total = parcel.readDouble();
        mydeals$$4.shipping = parcel.readDouble();
        mydeals$$4.subtotal = parcel.readDouble();
        mydeals$$4.shippingText = parcel.readString();
        mydeals$$4.shippingTime = ShippingTime$$Parcelable.read(parcel, identityMap);
        int items_Size = parcel.readInt();
        // A negative size yields null and skips the loop, matching the -1 from write. A size of 0
        // gives an empty list.
        ArrayList<Item> items = (items_Size < 0 ? null : new ArrayList<Item>(items_Size));
        for (int i = 0; i < items_Size; i++) {
            items.add(Item$$Parcelable.read(parcel, identityMap));
        }
        mydeals$$4.items = items;
        mydeals$$4.shippingWithoutCode = parcel.readDouble();
        mydeals$$4.ts = parcel.readInt();
        // Stores the finished object under the key from the parcel.
        identityMap .put(identity, mydeals$$4);
        return mydeals$$4;
    }

}
