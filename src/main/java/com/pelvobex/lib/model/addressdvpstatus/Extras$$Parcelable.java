/*
 * Writes an Extras object to an Android Parcel as an identity number followed by its boolean flag
 * and subtitle string, and reads it back in the same order. An IdentityCollection is shared
 * through one write or read pass, so an instance met twice goes out once and comes back as a
 * single object.
 */
package com.pelvobex.lib.model.addressdvpstatus;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

/**
 * Parcel wrapper for Extras. Both fields are private and go to InjectionUtil by name, so the name strings
 * must follow any field rename.
 */
public class Extras$$Parcelable implements Parcelable,  ParcelWrapper<Extras> {
    private Extras extras$$0;

    public static final Parcelable.Creator<Extras$$Parcelable> CREATOR = new Creator<Extras$$Parcelable>() {
        @Override
        public Extras$$Parcelable createFromParcel(Parcel parcel) {
            return new Extras$$Parcelable(Extras$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Extras$$Parcelable[] newArray(int size) {
            return new Extras$$Parcelable[size];
        }
    };

    public Extras$$Parcelable(Extras extras) {
        this.extras$$0 = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.extras$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Extras extras, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A value of -1 means the object has not yet been written in this pass. Any other value is
        // the number of an earlier copy, and that number is all that is written.
        int identity = identityMap.getKey(extras);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(extras));
        // The boolean is fetched as Boolean.TYPE and stored as 1 or 0; read maps only 1 back to
        // true.
        parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, Extras.class, extras, "suggestSecondaryNumber").booleanValue() ? 1 : 0);
        parcel.writeString(InjectionUtil.getField(String.class, Extras.class, extras, "suggestedAddressesSubtitle"));
    }

    @Override
    public Extras getParcel() {
        return this.extras$$0;
    }

    public static Extras read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known number is a back-reference. A reserved number means the object is still being
        // built and cannot be handed out, so reading stops with an exception.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Extras) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int key = identityMap.reserve();
        Extras extras = new Extras();
        // The object is registered before its fields are read, so a nested reference to it
        // resolves to this instance.
        identityMap.put(key, extras);
        boolean suggestSecondaryNumber = parcel.readInt() == 1;
        InjectionUtil.setField(Extras.class, extras, "suggestSecondaryNumber", Boolean.valueOf(suggestSecondaryNumber));
        InjectionUtil.setField(Extras.class, extras, "suggestedAddressesSubtitle", parcel.readString());
        identityMap.put(identity, extras);
        return extras;
    }
}
