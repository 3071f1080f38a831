/*
 * Moves a DeliveryDateDetails through an Android Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and call the static write and read, which other wrappers can also call
 * with a shared map. Each object is stored as an int identity followed by its two strings. An
 * object already written appears as its identity alone, so a repeated reference is rebuilt as one
 * shared instance.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeliveryDateDetails$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.checkout.DeliveryDateDetails>
{

    private com.pelvobex.lib.model.checkout.DeliveryDateDetails deliveryDateDetails$$0;

    public DeliveryDateDetails$$Parcelable(com.pelvobex.lib.model.checkout.DeliveryDateDetails deliveryDateDetails$$2) {
        deliveryDateDetails$$0 = deliveryDateDetails$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh map per top-level write means identities are matched only within this one
        // parcel.
        write(deliveryDateDetails$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.checkout.DeliveryDateDetails deliveryDateDetails$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet written with this map, which selects the
        // full-write branch below.
        int identity$$0 = identityMap$$0 .getKey(deliveryDateDetails$$1);
        if (identity$$0 != -1) {
            // Back-reference: only the identity is written, and read resolves it to the instance
            // it already built.
            parcel$$1 .writeInt(identity$$0);
        } else {
            int identity$$1 = identityMap$$0 .put(deliveryDateDetails$$1);
            parcel$$1 .writeInt(identity$$1);
            // Field order, scheduled then asap, must match the order in which read assigns them.
            parcel$$1 .writeString(deliveryDateDetails$$1.scheduled);
            parcel$$1 .writeString(deliveryDateDetails$$1.asap);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.checkout.DeliveryDateDetails getParcel() {
        return deliveryDateDetails$$0;
    }

    public static com.pelvobex.lib.model.checkout.DeliveryDateDetails read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.pelvobex.lib.model.checkout.DeliveryDateDetails deliveryDateDetails$$3;
        int identity$$2 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$2)) {
            // A reserved identity belongs to an object still being built, so reaching it again
            // means a reference cycle.
            if (identityMap$$1 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            deliveryDateDetails$$3 = ((com.pelvobex.lib.model.checkout.DeliveryDateDetails) identityMap$$1 .get(identity$$2));
        } else {
            // The new instance is stored under a reserved slot before its fields are read, then
            // registered under the identity from the stream, so later back-references in the same
            // parcel resolve to it.
            int identity$$3 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.checkout.DeliveryDateDetails deliveryDateDetails$$4 = new com.pelvobex.lib.model.checkout.DeliveryDateDetails();
            identityMap$$1 .put(identity$$3, deliveryDateDetails$$4);
            deliveryDateDetails$$4.scheduled = parcel$$2 .readString();
            deliveryDateDetails$$4.asap = parcel$$2 .readString();
            deliveryDateDetails$$3 = deliveryDateDetails$$4;
            identityMap$$1 .put(identity$$2, deliveryDateDetails$$3);
        }
        return deliveryDateDetails$$3;
    }

    public final static Parcelable.Creator<DeliveryDateDetails$$Parcelable> CREATOR = new Parcelable.Creator<DeliveryDateDetails$$Parcelable>() {


        public DeliveryDateDetails$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new DeliveryDateDetails$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public DeliveryDateDetails$$Parcelable[] newArray(int size) {
            return new DeliveryDateDetails$$Parcelable[size] ;
        }

    }
    ;

}
