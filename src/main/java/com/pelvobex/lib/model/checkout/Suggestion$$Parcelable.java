/*
 * Carries a Suggestion through an Android Parcel, using an IdentityCollection so that repeated
 * references to one instance stay one instance. writeToParcel and CREATOR each open a fresh
 * collection and hand off to the static write and read. Those take the collection as a parameter,
 * so an enclosing object's wrapper can share it. Suggestion declares no fields, so a value crosses
 * as a single int id that write puts and read takes back.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Suggestion. read takes the fields in the order write puts them.
 */
public class Suggestion$$Parcelable implements Parcelable, ParcelWrapper<Suggestion> {

    private Suggestion suggestion$$0;

    public Suggestion$$Parcelable(Suggestion suggestion) {
        this.suggestion$$0 = suggestion;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(suggestion$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Suggestion suggestion, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass. Any other key means the
        // instance went out already, so only that id is written again.
        int mappedId = identityMap.getKey(suggestion);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(suggestion));

        }
    }

    @Override
    public Suggestion getParcel() {
        return suggestion$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Suggestion read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Suggestion) identityMap.get(id);
        }
        // The new instance is stored under a reserved slot before the id read from the parcel is
        // mapped to it.
        int reservation = identityMap.reserve();
        Suggestion suggestion = new Suggestion();
        identityMap.put(reservation, suggestion);

        identityMap.put(id, suggestion);
        return suggestion;
    }

    public static final Parcelable.Creator<Suggestion$$Parcelable> CREATOR = new Parcelable.Creator<Suggestion$$Parcelable>() {
        @Override
        public Suggestion$$Parcelable createFromParcel(Parcel parcel) {
            return new Suggestion$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Suggestion$$Parcelable[] newArray(int size) {
            return new Suggestion$$Parcelable[size];
        }
    };
}
