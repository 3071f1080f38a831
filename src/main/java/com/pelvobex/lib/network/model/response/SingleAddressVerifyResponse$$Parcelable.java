/*
 * Writes a SingleAddressVerifyResponse into an Android Parcel and rebuilds it from one.
 * writeToParcel or the CREATOR starts one IdentityCollection per pass and hands it to the static
 * write and read. The first time an instance is met, its new id and seven fields go out; after
 * that only the id does. read must take the fields in exactly the order write puts them, so a
 * field added to the response needs a matching line in both methods, at the same position.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for SingleAddressVerifyResponse. read takes the fields in the order write puts them.
 */
public class SingleAddressVerifyResponse$$Parcelable implements Parcelable, ParcelWrapper<SingleAddressVerifyResponse> {

    /**
     * Instance wrapped for the parcel; getParcel returns it as given.
     */
    private SingleAddressVerifyResponse singleAddressVerifyResponse$$0;

    public SingleAddressVerifyResponse$$Parcelable(SingleAddressVerifyResponse singleAddressVerifyResponse) {
        this.singleAddressVerifyResponse$$0 = singleAddressVerifyResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(singleAddressVerifyResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SingleAddressVerifyResponse singleAddressVerifyResponse, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means not yet written in this pass; a known instance is sent as its id alone, with no
        // fields after it.
        int mappedId = identityMap.getKey(singleAddressVerifyResponse);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(singleAddressVerifyResponse));
            // The boolean travels as the int 1 or 0.
            parcel.writeInt(singleAddressVerifyResponse.verified ? 1 : 0);
            // Strings follow in the order street1, street2, city, state, postalcode, country;
            // Parcel's writeString and readString carry a null string as null.
            parcel.writeString(singleAddressVerifyResponse.street1);
            parcel.writeString(singleAddressVerifyResponse.street2);
            parcel.writeString(singleAddressVerifyResponse.city);
            parcel.writeString(singleAddressVerifyResponse.state);
            parcel.writeString(singleAddressVerifyResponse.postalcode);
            parcel.writeString(singleAddressVerifyResponse.country);
        }
    }

    @Override
    public SingleAddressVerifyResponse getParcel() {
        return singleAddressVerifyResponse$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static SingleAddressVerifyResponse read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known id returns the instance built earlier; one that is only reserved is still being
        // filled, so meeting it again means a loop, and read stops with ParcelerRuntimeException.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SingleAddressVerifyResponse) identityMap.get(id);
        }
        // Reserving before the fields are read marks the object as under construction while the
        // reads run.
        int reservation = identityMap.reserve();
        SingleAddressVerifyResponse singleAddressVerifyResponse = new SingleAddressVerifyResponse();
        identityMap.put(reservation, singleAddressVerifyResponse);
        // Only 1 reads as true; any other int gives false.
        singleAddressVerifyResponse.verified = parcel.readInt() == 1;
        singleAddressVerifyResponse.street1 = parcel.readString();
        singleAddressVerifyResponse.street2 = parcel.readString();
        singleAddressVerifyResponse.city = parcel.readString();
        singleAddressVerifyResponse.state = parcel.readString();
        singleAddressVerifyResponse.postalcode = parcel.readString();
        singleAddressVerifyResponse.country = parcel.readString();
        // Filed under the parcel's id only after every field is set, so later references to that
        // id get a complete object.
        identityMap.put(id, singleAddressVerifyResponse);
        return singleAddressVerifyResponse;
    }

    public static final Parcelable.Creator<SingleAddressVerifyResponse$$Parcelable> CREATOR = new Parcelable.Creator<SingleAddressVerifyResponse$$Parcelable>() {
        @Override
        public SingleAddressVerifyResponse$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets its own IdentityCollection, so ids mean something only within one
            // write or read pass.
            return new SingleAddressVerifyResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SingleAddressVerifyResponse$$Parcelable[] newArray(int size) {
            return new SingleAddressVerifyResponse$$Parcelable[size];
        }
    };
}
