/*
 * Parcels HelloResponse.Ab.FreeShippingTextExperiment as an identity key, the abResult string and
 * the nullable isActive flag, then reads them back in that same order. The Ab wrapper calls write
 * and read with the IdentityCollection it was given; writeToParcel and CREATOR create a new table
 * when this experiment is parcelled alone. The layout matches the FpgBucksRYOExperiment wrapper
 * field for field, but each class is written and read only by its own wrapper.
 */
package com.pelvobex.lib.model.hello;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable
    implements Parcelable, ParcelWrapper<HelloResponse.Ab.FreeShippingTextExperiment>
{

    /**
     * The wrapped experiment, handed back unchanged by getParcel.
     */
    private HelloResponse.Ab.FreeShippingTextExperiment freeShippingTextExperiment$$0;
    public static final Parcelable.Creator<com.pelvobex.lib.model.hello.HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable> CREATOR = new Parcelable.Creator<com.pelvobex.lib.model.hello.HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable>() {


        public HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable[] newArray(int size) {
            return new HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable[size] ;
        }

    }
    ;

    public HelloResponse$Ab$FreeShippingTextExperiment$$Parcelable(HelloResponse.Ab.FreeShippingTextExperiment freeShippingTextExperiment$$2) {
        freeShippingTextExperiment$$0 = freeShippingTextExperiment$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(freeShippingTextExperiment$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * If the object is already in the identity table, only its key is written. Otherwise the new
     * key is written, followed by abResult and then isActive.
     */
    public static void write(HelloResponse.Ab.FreeShippingTextExperiment freeShippingTextExperiment$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0 .getKey(freeShippingTextExperiment$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identity$$0 .put(freeShippingTextExperiment$$1));
            parcel$$1 .writeString(freeShippingTextExperiment$$1 .abResult);
            // A null isActive becomes a single -1. A set value becomes 1 followed by 1 for true or
            // 0 for false, so true writes 1 then 1. The extra marker is what lets read tell null
            // apart from false.
            if (freeShippingTextExperiment$$1 .isActive == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(freeShippingTextExperiment$$1 .isActive?1 :0);
            }
        }
    }

    public HelloResponse.Ab.FreeShippingTextExperiment getParcel() {
        return freeShippingTextExperiment$$0;
    }

    /**
     * Reads the key first and returns the stored instance for a finished key. It throws for a key
     * that is only reserved, and otherwise builds a new experiment, reading its fields in write's
     * order.
     */
    public static HelloResponse.Ab.FreeShippingTextExperiment read(Parcel parcel$$3, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((HelloResponse.Ab.FreeShippingTextExperiment) identity$$2 .get(identity$$3));
            }
        } else {
            // The new object is registered under a reserved slot before any field is read, so a
            // nested reference back to it is detected as a loop.
            int identity$$4 = identity$$2 .reserve();
            com.pelvobex.lib.model.hello.HelloResponse.Ab.FreeShippingTextExperiment freeShippingTextExperiment$$3;
            freeShippingTextExperiment$$3 = new HelloResponse.Ab.FreeShippingTextExperiment();
            identity$$2 .put(identity$$4, freeShippingTextExperiment$$3);
            freeShippingTextExperiment$$3 .abResult = parcel$$3 .readString();
            // a negative marker means isActive was null; otherwise the value follows
            freeShippingTextExperiment$$3 .isActive = (parcel$$3 .readInt()< 0?null:(parcel$$3 .readInt() == 1));
            // Records the completed object under the key read from the parcel.
            identity$$2 .put(identity$$3, freeShippingTextExperiment$$3);
            return freeShippingTextExperiment$$3;
        }
    }

    /**
     * 0 because nothing special such as a file descriptor goes into the parcel.
     */
    public int describeContents() {
        return  0;
    }

}
