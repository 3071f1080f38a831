/*
 * Carries a Selected through an Android Parcel. Selected declares no fields, so write puts only an
 * identity int and read maps that int to a Selected, reusing one already built under the same
 * IdentityCollection. writeToParcel and the CREATOR each open a new collection, so reuse stays
 * within one call.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Selected. read takes the fields in the order write puts them.
 */
public class Selected$$Parcelable implements Parcelable, ParcelWrapper<Selected> {

    private Selected selected$$0;

    public Selected$$Parcelable(Selected selected) {
        this.selected$$0 = selected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(selected$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * The first write of an instance puts it and writes its new id; a repeat writes the existing
     * id.
     */
    public static void write(Selected selected, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(selected);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(selected));

        }
    }

    @Override
    public Selected getParcel() {
        return selected$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Selected read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved id means its Selected is still being read, so read throws instead of
            // returning it.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Selected) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        Selected selected = new Selected();
        identityMap.put(reservation, selected);

        identityMap.put(id, selected);
        return selected;
    }

    public static final Parcelable.Creator<Selected$$Parcelable> CREATOR = new Parcelable.Creator<Selected$$Parcelable>() {
        @Override
        public Selected$$Parcelable createFromParcel(Parcel parcel) {
            // Reading starts from a fresh collection, just as writeToParcel writes with one.
            return new Selected$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Selected$$Parcelable[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new Selected$$Parcelable[size];
        }
    };
}
