/*
 * Wraps a Predictions object so Android can pass it through a Parcel. writeToParcel and the
 * CREATOR both hand off to the static write and read methods. These emit and consume an identity
 * number followed by the two strings, always in the same order. Each top-level write or read
 * starts a fresh IdentityCollection. Within one parcel, repeated references to the same instance
 * therefore share an identity, and the instance's data is written once.
 */
package com.pelvobex.lib.model.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Predictions$$Parcelable
    implements Parcelable, ParcelWrapper<Predictions>
{

    /**
     * The wrapped instance, set by the constructor and returned unchanged by getParcel.
     */
    private Predictions predictions$$3;
    public final static Creator<Predictions$$Parcelable> CREATOR = new Creator<Predictions$$Parcelable>() {


        public Predictions$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new Predictions$$Parcelable(read(parcel$$6, new IdentityCollection()));
        }

        public Predictions$$Parcelable[] newArray(int size) {
            return new Predictions$$Parcelable[size] ;
        }

    }
    ;

    public Predictions$$Parcelable(Predictions predictions$$2) {
        predictions$$3 = predictions$$2;
    }

    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(predictions$$3, parcel$$3, flags, new IdentityCollection());
    }

    /**
     * If this instance already has an identity in the map, only that number is written as a
     * back-reference. Otherwise the instance is registered, and its new identity k is written,
     * followed by reference and description. A later sighting of the same object in this parcel
     * writes only k.
     */
    public static void write(Predictions predictions$$1, Parcel parcel$$4, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1 .getKey(predictions$$1);
        if (identity$$1 != -1) {
            parcel$$4 .writeInt(identity$$1);
        } else {
            identity$$1 = identityMap$$1 .put(predictions$$1);
            parcel$$4 .writeInt(identity$$1);
            parcel$$4 .writeString(predictions$$1 .reference);
            parcel$$4 .writeString(predictions$$1 .description);
        }
    }

    public int describeContents() {
        return  0;
    }

    public Predictions getParcel() {
        return predictions$$3;
    }

    /**
     * Reads must mirror write exactly: identity first, then reference, then description. Swapping
     * either order puts each string in the wrong field.
     */
    public static Predictions read(Parcel parcel$$5, IdentityCollection identityMap$$2) {
        Predictions predictions$$0;
        int identity$$2 = parcel$$5 .readInt();
        if (identityMap$$2 .containsKey(identity$$2)) {
            // A reserved identity means that instance is still being built, so returning it would
            // hand out a partly filled object.
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            predictions$$0 = ((Predictions) identityMap$$2 .get(identity$$2));
        } else {
            // The empty instance is reserved and stored before its fields are read, so nested
            // references to it can resolve. The final put files it under the identity read from
            // the parcel.
            int reservation$$2 = identityMap$$2 .reserve();
            predictions$$0 = new Predictions();
            identityMap$$2 .put(reservation$$2, predictions$$0);
            predictions$$0 .reference = parcel$$5 .readString();
            predictions$$0 .description = parcel$$5 .readString();
            identityMap$$2 .put(identity$$2, predictions$$0);
        }
        return predictions$$0;
    }

}
