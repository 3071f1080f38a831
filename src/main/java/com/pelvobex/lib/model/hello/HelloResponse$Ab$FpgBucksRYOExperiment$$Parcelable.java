/*
 * Parcels HelloResponse.Ab.FpgBucksRYOExperiment as an identity key, its abResult string and its
 * nullable isActive flag, and reads them back in that order. It is reached either through the Ab
 * wrapper, which passes its shared IdentityCollection, or directly through writeToParcel and
 * CREATOR, which use a fresh one.
 */
package com.pelvobex.lib.model.hello;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable
    implements Parcelable, ParcelWrapper<HelloResponse.Ab.FpgBucksRYOExperiment>
{

    /**
     * The wrapped experiment, returned as-is by getParcel.
     */
    private HelloResponse.Ab.FpgBucksRYOExperiment fpgBucksRYOExperiment$$0;
    public static final Parcelable.Creator<com.pelvobex.lib.model.hello.HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable> CREATOR = new Parcelable.Creator<com.pelvobex.lib.model.hello.HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable>() {


        public HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable[] newArray(int size) {
            return new HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable[size] ;
        }

    }
    ;

    public HelloResponse$Ab$FpgBucksRYOExperiment$$Parcelable(HelloResponse.Ab.FpgBucksRYOExperiment fpgBucksRYOExperiment$$2) {
        fpgBucksRYOExperiment$$0 = fpgBucksRYOExperiment$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(fpgBucksRYOExperiment$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * An object already written in this pass writes only its key; a new one writes its key, then
     * abResult, then isActive.
     */
    public static void write(HelloResponse.Ab.FpgBucksRYOExperiment fpgBucksRYOExperiment$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0 .getKey(fpgBucksRYOExperiment$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identity$$0 .put(fpgBucksRYOExperiment$$1));
            parcel$$1 .writeString(fpgBucksRYOExperiment$$1 .abResult);
            // isActive is a Boolean that may be null, so it takes one or two ints: -1 alone for
            // null, or 1 followed by 1 or 0 for true or false. For example, false writes 1 and
            // then 0, and null writes just -1.
            if (fpgBucksRYOExperiment$$1 .isActive == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(fpgBucksRYOExperiment$$1 .isActive?1 :0);
            }
        }
    }

    public HelloResponse.Ab.FpgBucksRYOExperiment getParcel() {
        return fpgBucksRYOExperiment$$0;
    }

    /**
     * Rebuilds the experiment from the key onward. A repeated, finished key returns the existing
     * instance, and a key that is reserved but not yet finished throws instead of returning a
     * half-built object.
     */
    public static HelloResponse.Ab.FpgBucksRYOExperiment read(Parcel parcel$$3, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((HelloResponse.Ab.FpgBucksRYOExperiment) identity$$2 .get(identity$$3));
            }
        } else {
            // Registering the empty object before reading its fields lets any nested read
            // recognise it as still in progress.
            int identity$$4 = identity$$2 .reserve();
            com.pelvobex.lib.model.hello.HelloResponse.Ab.FpgBucksRYOExperiment fpgBucksRYOExperiment$$3;
            fpgBucksRYOExperiment$$3 = new HelloResponse.Ab.FpgBucksRYOExperiment();
            identity$$2 .put(identity$$4, fpgBucksRYOExperiment$$3);
            fpgBucksRYOExperiment$$3 .abResult = parcel$$3 .readString();
            // a negative marker means isActive was null; otherwise the value follows
            fpgBucksRYOExperiment$$3 .isActive = (parcel$$3 .readInt()< 0?null:(parcel$$3 .readInt() == 1));
            // Maps the parcel's key to the finished object so that later references resolve to it.
            identity$$2 .put(identity$$3, fpgBucksRYOExperiment$$3);
            return fpgBucksRYOExperiment$$3;
        }
    }

    /**
     * No special objects such as file descriptors are written, hence 0.
     */
    public int describeContents() {
        return  0;
    }

}
