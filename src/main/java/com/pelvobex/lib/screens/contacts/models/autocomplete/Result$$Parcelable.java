/*
 * Converts a Result, which holds a list of AddressComponents, to and from an Android Parcel.
 * writeToParcel and CREATOR each start a new IdentityCollection. The static write and read pass
 * that same collection to AddressComponents$$Parcelable for every element, so identity tracking
 * spans the whole tree. The layout is the Result's identity key, then a list size, then each
 * component in list order.
 */
package com.pelvobex.lib.screens.contacts.models.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Result$$Parcelable implements Parcelable, ParcelWrapper<Result> {
    private Result result$$0;

    public Result$$Parcelable(Result result$$1) {
        result$$0 = result$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(result$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Result result$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(result$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(result$$1));
            // -1 marks a null list, so read can restore null rather than an empty list. An empty
            // list writes 0 and reads back as an empty ArrayList.
            if (result$$1.addressComponents == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(result$$1.addressComponents.size());
                // Each element goes through the shared identity map. A component that appears
                // twice, for example at positions 0 and 2, is written in full once and then as its
                // key.
                for (AddressComponents addressComponents$$0 : result$$1.addressComponents) {
                    AddressComponents$$Parcelable.write(addressComponents$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public Result getParcel() {
        return result$$0;
    }

    public static final Parcelable.Creator<Result$$Parcelable> CREATOR = new Parcelable.Creator<Result$$Parcelable>() {
        @Override
        public Result$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Result$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Result$$Parcelable[] newArray(int size) {
            return new Result$$Parcelable[size];
        }
    };

    public static Result read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Result) identityMap$$1.get(identity$$1);
        } else {
            // The Result is registered before its components are read. Any back-reference to it
            // met while reading them then resolves to this instance instead of starting a new
            // read.
            int key$$0 = identityMap$$1.reserve();
            Result result$$2 = new Result();
            identityMap$$1.put(key$$0, result$$2);
            int size$$0 = parcel$$2.readInt();
            List<AddressComponents> list$$0;
            // Any negative size is read as null, which matches the -1 written for a null list.
            if (size$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<AddressComponents>(size$$0);
                // Reads exactly size components, in the order they were written.
                for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                    list$$0.add(AddressComponents$$Parcelable.read(parcel$$2, identityMap$$1));
                }
            }
            result$$2.addressComponents = list$$0;
            identityMap$$1.put(identity$$1, result$$2);
            return result$$2;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
