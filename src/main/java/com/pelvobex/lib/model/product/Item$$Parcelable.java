/*
 * Lets an Item pass through an Android Parcel. Item declares no fields, so the payload is one int
 * id per occurrence. write assigns the id with put, and read resolves it against an
 * IdentityCollection so that repeated references end up as one instance.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Item. read takes the fields in the order write puts them.
 */
public class Item$$Parcelable implements Parcelable, ParcelWrapper<Item> {

    private Item item$$0;

    public Item$$Parcelable(Item item) {
        this.item$$0 = item;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(item$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Item item, Parcel parcel, int flags, IdentityCollection identityMap) {
        // Not -1: this Item was already numbered in this pass, so only its id is repeated.
        int mappedId = identityMap.getKey(item);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(item));

        }
    }

    @Override
    public Item getParcel() {
        return item$$0;
    }

    @Override
    public int describeContents() {
        // 0 marks that the contents hold no file descriptors.
        return 0;
    }

    public static Item read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Item) identityMap.get(id);
        }
        // The new Item is stored in a reserved slot, then under the parsed id.
        int reservation = identityMap.reserve();
        Item item = new Item();
        identityMap.put(reservation, item);

        identityMap.put(id, item);
        return item;
    }

    public static final Parcelable.Creator<Item$$Parcelable> CREATOR = new Parcelable.Creator<Item$$Parcelable>() {
        @Override
        public Item$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per parcel means ids are matched only against Items built from
            // this parcel.
            return new Item$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Item$$Parcelable[] newArray(int size) {
            return new Item$$Parcelable[size];
        }
    };
}
