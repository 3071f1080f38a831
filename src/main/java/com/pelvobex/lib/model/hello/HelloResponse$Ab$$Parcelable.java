/*
 * Parcels HelloResponse.Ab as its identity key followed by its two experiment objects, each
 * written through that experiment's own static write, and reads them back in the same order.
 * HelloResponse$$Parcelable calls write and read directly and passes its own IdentityCollection;
 * writeToParcel and CREATOR start a fresh one when an Ab is parcelled on its own.
 */
package com.pelvobex.lib.model.hello;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class HelloResponse$Ab$$Parcelable
    implements Parcelable, ParcelWrapper<HelloResponse.Ab>
{

    private HelloResponse.Ab ab$$0;
    public static final Parcelable.Creator<com.pelvobex.lib.model.hello.HelloResponse$Ab$$Parcelable> CREATOR = new Parcelable.Creator<com.pelvobex.lib.model.hello.HelloResponse$Ab$$Parcelable>() {


        public HelloResponse$Ab$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new HelloResponse$Ab$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public HelloResponse$Ab$$Parcelable[] newArray(int size) {
            return new HelloResponse$Ab$$Parcelable[size] ;
        }

    }
    ;

    public HelloResponse$Ab$$Parcelable(HelloResponse.Ab ab$$2) {
        ab$$0 = ab$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(ab$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes only the existing key when ab$$1 was already written in this pass. Otherwise it
     * writes a new key, then freeShippingTextExperiment before fpgBucksRYOExperiment, which is the
     * order read depends on.
     */
    public static void write(HelloResponse.Ab ab$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0 .getKey(ab$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identity$$0 .put(ab$$1));
            HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable.write(ab$$1 .freeShippingTextExperiment, parcel$$1 , flags, identity$$0);
            com.pelvobex.lib.model.hello.HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable.write(ab$$1 .fpgBucksRYOExperiment, parcel$$1 , flags, identity$$0);
        }
    }

    public HelloResponse.Ab getParcel() {
        return ab$$0;
    }

    /**
     * Mirrors write. A finished key returns the shared instance, and a reserved key throws because
     * that object is still being built. A new key creates an Ab, registers it under a reserved
     * slot, then reads the two experiments in the order write used.
     */
    public static HelloResponse.Ab read(Parcel parcel$$3, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((HelloResponse.Ab) identity$$2 .get(identity$$3));
            }
        } else {
            int identity$$4 = identity$$2 .reserve();
            com.pelvobex.lib.model.hello.HelloResponse.Ab ab$$3;
            ab$$3 = new HelloResponse.Ab();
            identity$$2 .put(identity$$4, ab$$3);
            ab$$3 .freeShippingTextExperiment = HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable.read(parcel$$3 , identity$$2);
            ab$$3 .fpgBucksRYOExperiment = HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable.read(parcel$$3 , identity$$2);
            // Stores the completed Ab under the parcel's key for any later reference to it.
            identity$$2 .put(identity$$3, ab$$3);
            return ab$$3;
        }
    }

    /**
     * 0 means the parcel holds nothing special, such as a file descriptor.
     */
    public int describeContents() {
        return  0;
    }

}
