/*
 * Round-trips a Predictions, description and then reference, through an Android Parcel.
 * writeToParcel and the CREATOR each open a new IdentityCollection and pass it to the static write
 * and read. These record each instance under an id, so a repeated instance is written once and
 * afterwards only as that id. read must consume exactly the sequence write produces.
 */
package com.pelvobex.lib.screens.contacts.models.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Predictions. read takes the fields in the order write puts them.
 */
public class Predictions$$Parcelable implements Parcelable, ParcelWrapper<Predictions> {

    private Predictions predictions$$0;

    public Predictions$$Parcelable(Predictions predictions) {
        this.predictions$$0 = predictions;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(predictions$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Predictions predictions, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(predictions);
        // An instance already written in this pass goes out as its id alone, with no strings after
        // it.
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(predictions));
            // description goes before reference; read takes them in this order, so swapping one
            // line without the other would swap the two values.
            parcel.writeString(predictions.description);
            parcel.writeString(predictions.reference);
        }
    }

    @Override
    public Predictions getParcel() {
        return predictions$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Predictions read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known id returns the earlier instance; a merely reserved id means the object is still
        // being built, and read throws.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Predictions) identityMap.get(id);
        }
        // Reserved first so the object counts as under construction while its strings are read.
        int reservation = identityMap.reserve();
        Predictions predictions = new Predictions();
        identityMap.put(reservation, predictions);
        predictions.description = parcel.readString();
        predictions.reference = parcel.readString();
        // Registered under the parcel's id only after both strings are set.
        identityMap.put(id, predictions);
        return predictions;
    }

    public static final Parcelable.Creator<Predictions$$Parcelable> CREATOR = new Parcelable.Creator<Predictions$$Parcelable>() {
        @Override
        public Predictions$$Parcelable createFromParcel(Parcel parcel) {
            return new Predictions$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Predictions$$Parcelable[] newArray(int size) {
            return new Predictions$$Parcelable[size];
        }
    };
}
