/*
 * Moves a Personalization between an Android Parcel and a Java object. write emits an identity
 * number and four strings, and read consumes them in the same order into a new instance. One
 * IdentityCollection per pass lets a Personalization referenced twice be written once and restored
 * as a single object. writeToParcel and CREATOR each create that collection for their pass.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

/**
 * Parcel wrapper for Personalization. All four fields are private and go to InjectionUtil by name, so a
 * field rename must change these strings too.
 */
public class Personalization$$Parcelable implements Parcelable,  ParcelWrapper<Personalization> {
    private Personalization personalization$$0;

    public static final Parcelable.Creator<Personalization$$Parcelable> CREATOR = new Creator<Personalization$$Parcelable>() {
        @Override
        public Personalization$$Parcelable createFromParcel(Parcel parcel) {
            return new Personalization$$Parcelable(Personalization$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Personalization$$Parcelable[] newArray(int size) {
            return new Personalization$$Parcelable[size];
        }
    };

    public Personalization$$Parcelable(Personalization personalization) {
        this.personalization$$0 = personalization;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.personalization$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Personalization personalization, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A value of -1 means first sighting in this pass; otherwise only the earlier number is
        // written.
        int identity = identityMap.getKey(personalization);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The number goes first, then the four strings in the order personalizationId,
        // configOptionId, type, value, which differs from declaration order. read must follow this
        // order, not the class layout.
        parcel.writeInt(identityMap.put(personalization));
        parcel.writeString(InjectionUtil.getField(String.class, Personalization.class, personalization, "personalizationId"));
        parcel.writeString(InjectionUtil.getField(String.class, Personalization.class, personalization, "configOptionId"));
        parcel.writeString(InjectionUtil.getField(String.class, Personalization.class, personalization, "type"));
        parcel.writeString(InjectionUtil.getField(String.class, Personalization.class, personalization, "value"));
    }

    @Override
    public Personalization getParcel() {
        return this.personalization$$0;
    }

    public static Personalization read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // On a known number, this returns the finished object, or throws if the slot is only
        // reserved because the object is still being built.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Personalization) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int key = identityMap.reserve();
        Personalization personalization = new Personalization();
        // The object is registered under the reserved key before its strings are read, then filed
        // again under the parcel's number once complete.
        identityMap.put(key, personalization);
        // Strings come back in write order, so swapping two of these lines would put each value in
        // the wrong field without any error.
        InjectionUtil.setField(Personalization.class, personalization, "personalizationId", parcel.readString());
        InjectionUtil.setField(Personalization.class, personalization, "configOptionId", parcel.readString());
        InjectionUtil.setField(Personalization.class, personalization, "type", parcel.readString());
        InjectionUtil.setField(Personalization.class, personalization, "value", parcel.readString());
        identityMap.put(identity, personalization);
        return personalization;
    }
}
