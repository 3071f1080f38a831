/*
 * Wraps a Nux so that Android can pass it through a Parcel, using Parceler's IdentityCollection so
 * that each instance is written only once. writeToParcel and CREATOR each start a fresh collection
 * and hand off to the static write and read. Those methods pass the same collection on to
 * NuxPage$$Parcelable for every page. The write order is identity, page count and pages, then
 * name, id and initialNuxPageId. read consumes values in exactly that order, so the two methods
 * must change together.
 */
package com.pelvobex.libcommons.model.nux;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Nux$$Parcelable implements Parcelable, ParcelWrapper<Nux> {
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<Nux$$Parcelable> CREATOR = new Parcelable.Creator<Nux$$Parcelable>() {
        public Nux$$Parcelable createFromParcel(Parcel parcel) {
            return new Nux$$Parcelable(Nux$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Nux$$Parcelable[] newArray(int size) {
            return new Nux$$Parcelable[size];
        }
    };
    private Nux nux;

    public Nux$$Parcelable(Nux nux) {
        this.nux = nux;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.nux, parcel, flags, new IdentityCollection());
    }

    public static void write(Nux nux, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key other than -1 means this Nux was already written in this pass. Only its key goes
        // out, and read later returns the instance it already built.
        int identity = identityCollection.getKey(nux);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(nux));
        // A null list is written as -1 and an empty one as 0. read turns these back into null and
        // into an empty ArrayList, so the difference survives the round trip.
        if (nux.pages == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(nux.pages.size());
            for (NuxPage nuxPage : nux.pages) {
                NuxPage$$Parcelable.write(nuxPage, parcel, flags, identityCollection);
            }
        }
        parcel.writeString(nux.name);
        parcel.writeString(nux.id);
        parcel.writeString(nux.initialNuxPageId);
    }

    public Nux getParcel() {
        return this.nux;
    }

    public static Nux read(Parcel parcel, IdentityCollection identityCollection) {
        ArrayList arrayList;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Nux) identityCollection.get(identity);
        }
        // The Nux is stored under a reserved key before its pages are read. A nested read that
        // meets a key that is still reserved throws instead of returning a half-built object.
        int reservation = identityCollection.reserve();
        Nux nux = new Nux();
        identityCollection.put(reservation, nux);
        int size = parcel.readInt();
        if (size < 0) {
            arrayList = null;
        } else {
            arrayList = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                arrayList.add(NuxPage$$Parcelable.read(parcel, identityCollection));
            }
        }
        nux.pages = arrayList;
        nux.name = parcel.readString();
        nux.id = parcel.readString();
        nux.initialNuxPageId = parcel.readString();
        identityCollection.put(identity, nux);
        return nux;
    }

    public int describeContents() {
        return 0;
    }
}
