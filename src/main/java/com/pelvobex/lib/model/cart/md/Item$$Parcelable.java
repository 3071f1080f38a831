/*
 * Wraps an Item so it can pass through an Android Parcel, copying its fields directly because they
 * are package-private and this class shares their package. writeToParcel and createFromParcel each
 * start a new IdentityCollection for the static write and read. Mydeals$$Parcelable also calls
 * write and read, passing its own shared map while it handles an items list. read takes the fields
 * back in exactly the order write puts them.
 */
package com.pelvobex.lib.model.cart.md;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Item$$Parcelable
    implements Parcelable, ParcelWrapper<Item>
{
    /**
     * Android looks this field up by name when unparceling; it builds the Item through read.
     */
    public static final Parcelable.Creator<Item$$Parcelable> CREATOR = new Parcelable.Creator<Item$$Parcelable>() {


        public Item$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection is made for each parcel read.
            return new Item$$Parcelable(Item$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Item$$Parcelable[] newArray(int size) {
            return new Item$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped Item, returned as is by getParcel.
     */
    private Item item$$0;

    public Item$$Parcelable(Item item$$2) {
        item$$0 = item$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(item$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * An Item already in identityMap is written as just its key. If the same Item appears twice in
     * one items list, the second entry costs a single int, and read returns the same instance for
     * both.
     */
    public static void write(Item item$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(item$$1);
        if (identity!=-1) {
            parcel.writeInt(identity);
            return ;
        }
        parcel.writeInt(identityMap .put(item$$1));
        // Fifteen values follow, doubles, ints and strings in a fixed order. A new field in Item
        // must be added here and at the same position in read.
        parcel.writeDouble(item$$1.amount);
        parcel.writeInt(item$$1.isCancelled);
        parcel.writeInt(item$$1.voucher);
        parcel.writeString(item$$1.caption);
        parcel.writeString(item$$1.fullcaption);
        parcel.writeString(item$$1.productTypeId);
        parcel.writeString(item$$1.templateCaption);
        parcel.writeInt(item$$1.isFree);
        parcel.writeString(item$$1.templateName);
        parcel.writeDouble(item$$1.price);
        parcel.writeInt(item$$1.qty);
        parcel.writeString(item$$1.pricingMultiEntryId);
        parcel.writeString(item$$1.finish);
        parcel.writeString(item$$1.abbr);
        parcel.writeInt(item$$1.itemSortIndex);
    }

    public Item getParcel() {
        return item$$0;
    }

    /**
     * A key already present returns the stored Item, while a key that is only reserved throws
     * ParcelerRuntimeException.
     */
    public static Item read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (( Item ) identityMap .get(identity));
        }
        // The new Item is put under the reservation before its fields are read; this needs Item's
        // implicit no-argument constructor.
        int reservation = identityMap .reserve();
        Item item$$4 = new Item();
        identityMap .put(reservation, item$$4);
        item$$4.amount = parcel.readDouble();
        item$$4.isCancelled = parcel.readInt();
        item$$4.voucher = parcel.readInt();
        item$$4.caption = parcel.readString();
        item$$4.fullcaption = parcel.readString();
        item$$4.productTypeId = parcel.readString();
        item$$4.templateCaption = parcel.readString();
        item$$4.isFree = parcel.readInt();
        item$$4.templateName = parcel.readString();
        item$$4.price = parcel.readDouble();
        item$$4.qty = parcel.readInt();
        item$$4.pricingMultiEntryId = parcel.readString();
        item$$4.finish = parcel.readString();
        item$$4.abbr = parcel.readString();
        item$$4.itemSortIndex = parcel.readInt();
        // Stores the finished Item under the key from the parcel for any later back-reference.
        identityMap .put(identity, item$$4);
        return item$$4;
    }

}
