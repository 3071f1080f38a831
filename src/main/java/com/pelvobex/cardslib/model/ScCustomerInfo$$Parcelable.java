/*
 * Moves a ScCustomerInfo in and out of Android parcels. After its own identity id it writes
 * nothing but the nested CustomerInfo, handing the same IdentityCollection to
 * CustomerInfo$$Parcelable, so read mirrors that order and a CustomerInfo seen twice in one parcel
 * is restored as one shared instance.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for ScCustomerInfo. read takes the fields in the order write puts them.
 */
public class ScCustomerInfo$$Parcelable implements Parcelable, ParcelWrapper<ScCustomerInfo> {

    private ScCustomerInfo scCustomerInfo;

    public ScCustomerInfo$$Parcelable(ScCustomerInfo scCustomerInfo) {
        this.scCustomerInfo = scCustomerInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(scCustomerInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(ScCustomerInfo scCustomerInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A wrapper already in the map is written as its id only, and its CustomerInfo is not
        // repeated.
        int mappedId = identityMap.getKey(scCustomerInfo);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(scCustomerInfo));
            // The nested info goes through its own wrapper with this identity map, so both objects
            // share one id space.
            CustomerInfo$$Parcelable.write(scCustomerInfo.customerInfo, parcel, flags, identityMap);
        }
    }

    @Override
    public ScCustomerInfo getParcel() {
        return scCustomerInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ScCustomerInfo read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A reserved id means this wrapper is still being read, so a cycle through CustomerInfo
        // stops with ParcelerRuntimeException.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ScCustomerInfo) identityMap.get(id);
        }
        // The wrapper is registered before its nested read so a back reference to it can be
        // detected.
        int reservation = identityMap.reserve();
        ScCustomerInfo scCustomerInfo = new ScCustomerInfo();
        identityMap.put(reservation, scCustomerInfo);
        // The read order mirrors write: the wrapper's id, then the CustomerInfo.
        scCustomerInfo.customerInfo = CustomerInfo$$Parcelable.read(parcel, identityMap);
        identityMap.put(id, scCustomerInfo);
        return scCustomerInfo;
    }

    public static final Parcelable.Creator<ScCustomerInfo$$Parcelable> CREATOR = new Parcelable.Creator<ScCustomerInfo$$Parcelable>() {
        @Override
        public ScCustomerInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new ScCustomerInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ScCustomerInfo$$Parcelable[] newArray(int size) {
            return new ScCustomerInfo$$Parcelable[size];
        }
    };
}
