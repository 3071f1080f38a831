/*
 * Carries an AddressComponents through an Android Parcel. write puts an identity int, then
 * longName and shortName, then the types list as a count followed by that many strings; read takes
 * them back in that order. Both static methods share one IdentityCollection per pass, so a
 * repeated instance is written once and then only as its id. Any change to the fields must be made
 * at the same position in write and read.
 */
package com.pelvobex.lib.screens.contacts.models.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for AddressComponents. read takes the fields in the order write puts them.
 */
public class AddressComponents$$Parcelable implements Parcelable, ParcelWrapper<AddressComponents> {

    /**
     * Instance wrapped for the parcel; getParcel returns it unchanged.
     */
    private AddressComponents addressComponents$$0;

    public AddressComponents$$Parcelable(AddressComponents addressComponents) {
        this.addressComponents$$0 = addressComponents;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(addressComponents$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AddressComponents addressComponents, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance is new in the pass and its fields follow; otherwise only its
        // earlier id is written.
        int mappedId = identityMap.getKey(addressComponents);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(addressComponents));
            parcel.writeString(addressComponents.longName);
            parcel.writeString(addressComponents.shortName);
            // A null list is written as the count -1, so read can tell it apart from an empty
            // list, which is written as 0 with no strings after it.
            if (addressComponents.types == null) {
                parcel.writeInt(-1);
            } else {
                // Example: types ["a", "b"] goes out as 2, "a", "b".
                parcel.writeInt(addressComponents.types.size());
                for (String item : addressComponents.types) {
                    parcel.writeString(item);
                }
            }
        }
    }

    @Override
    public AddressComponents getParcel() {
        return addressComponents$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static AddressComponents read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A finished id returns the shared instance; a reserved one is still being filled, so
        // reaching it again is a loop and read throws.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AddressComponents) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        AddressComponents addressComponents = new AddressComponents();
        identityMap.put(reservation, addressComponents);
        addressComponents.longName = parcel.readString();
        addressComponents.shortName = parcel.readString();
        // A negative count leaves types null, as the no-argument constructor left it; a count of 0
        // yields an empty list.
        int typesSize = parcel.readInt();
        if (typesSize >= 0) {
            // The list comes back as an ArrayList sized to the count, whatever List type was
            // written.
            ArrayList<String> typesList = new ArrayList<>(typesSize);
            for (int i = 0; i < typesSize; i++) {
                typesList.add(parcel.readString());
            }
            addressComponents.types = typesList;
        }
        // Filed under the parcel's id only once all fields are set.
        identityMap.put(id, addressComponents);
        return addressComponents;
    }

    public static final Parcelable.Creator<AddressComponents$$Parcelable> CREATOR = new Parcelable.Creator<AddressComponents$$Parcelable>() {
        @Override
        public AddressComponents$$Parcelable createFromParcel(Parcel parcel) {
            return new AddressComponents$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AddressComponents$$Parcelable[] newArray(int size) {
            return new AddressComponents$$Parcelable[size];
        }
    };
}
