/*
 * Copies a ShippingOption into an Android Parcel and back: write puts an identity int and then the
 * option's id field, and read takes them in that order. The field is package-private and this
 * class shares its package, so it is reached directly rather than by name.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for ShippingOption. read takes the fields in the order write puts them.
 */
public class ShippingOption$$Parcelable implements Parcelable, ParcelWrapper<ShippingOption> {

    private ShippingOption shippingOption$$0;

    public ShippingOption$$Parcelable(ShippingOption shippingOption) {
        this.shippingOption$$0 = shippingOption;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(shippingOption$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A ShippingOption already in identityMap writes only its identity int, without the id field
     * after it.
     */
    public static void write(ShippingOption shippingOption, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(shippingOption);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(shippingOption));
            // This is the option's own id, not the identity id written just above; read must take
            // it as the second int.
            parcel.writeInt(shippingOption.id);
        }
    }

    @Override
    public ShippingOption getParcel() {
        return shippingOption$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ShippingOption read(Parcel parcel, IdentityCollection identityMap) {
        // This local id is the identity int that keys identityMap; the option's id field is read
        // later.
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                // Thrown when the identity id is reserved, that is, when its instance is still
                // being built.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ShippingOption) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        ShippingOption shippingOption = new ShippingOption();
        identityMap.put(reservation, shippingOption);
        shippingOption.id = parcel.readInt();
        identityMap.put(id, shippingOption);
        return shippingOption;
    }

    public static final Parcelable.Creator<ShippingOption$$Parcelable> CREATOR = new Parcelable.Creator<ShippingOption$$Parcelable>() {
        @Override
        public ShippingOption$$Parcelable createFromParcel(Parcel parcel) {
            return new ShippingOption$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ShippingOption$$Parcelable[] newArray(int size) {
            return new ShippingOption$$Parcelable[size];
        }
    };
}
