/*
 * Converts a cart Option to and from an Android Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and pass it to the static write and read methods. Those methods share
 * it to record objects already handled, so a repeated instance is written as its integer key alone
 * and read back as the same object. Fields are copied by reflection through InjectionUtil, so a
 * read at the wrong position would put, for example, a string into the int price slot.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Option. read takes the fields in the order write puts them.
 */
public class Option$$Parcelable implements Parcelable, ParcelWrapper<Option> {

    private Option option$$0;

    public Option$$Parcelable(Option option) {
        this.option$$0 = option;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(option$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Option option, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this option has not yet been written with this map; otherwise only
        // its earlier key goes into the parcel.
        int mappedId = identityMap.getKey(option);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            // put assigns a new key, which is written ahead of the fields so that read can tell a
            // full body from a back-reference.
            parcel.writeInt(identityMap.put(option));
            parcel.writeString((String) InjectionUtil.getField(String.class, Option.class, option, "id"));
            parcel.writeString((String) InjectionUtil.getField(String.class, Option.class, option, "title"));
            // price sits as an int between the strings, so read must call readInt at exactly this
            // position.
            parcel.writeInt((Integer) InjectionUtil.getField(int.class, Option.class, option, "price"));
            parcel.writeString((String) InjectionUtil.getField(String.class, Option.class, option, "estimatedArrival"));
        }
    }

    @Override
    public Option getParcel() {
        return option$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Option read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known key means the body came earlier in this parcel, so no fields follow and the
        // stored instance is returned.
        if (identityMap.containsKey(id)) {
            // A reserved key refers back to an object still being built, which cannot be resolved.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Option) identityMap.get(id);
        }
        // A reservation is bound to the empty instance before any field is read, and the instance
        // is stored under the written key only after all four fields are set.
        int reservation = identityMap.reserve();
        Option option = new Option();
        identityMap.put(reservation, option);
        InjectionUtil.setField(Option.class, option, "id", parcel.readString());
        InjectionUtil.setField(Option.class, option, "title", parcel.readString());
        InjectionUtil.setField(Option.class, option, "price", parcel.readInt());
        InjectionUtil.setField(Option.class, option, "estimatedArrival", parcel.readString());
        identityMap.put(id, option);
        return option;
    }

    public static final Parcelable.Creator<Option$$Parcelable> CREATOR = new Parcelable.Creator<Option$$Parcelable>() {
        @Override
        public Option$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel uses a new identity map, matching the fresh map
            // writeToParcel starts with.
            return new Option$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Option$$Parcelable[] newArray(int size) {
            return new Option$$Parcelable[size];
        }
    };
}
