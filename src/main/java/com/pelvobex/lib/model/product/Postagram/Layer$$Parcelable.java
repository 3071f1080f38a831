/*
 * Moves a Layer instance through an Android Parcel and back. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and pass it to the static write or read, which share it so that
 * an instance met twice goes out once and afterwards only as its id. Layer declares no fields
 * here, so each instance adds exactly one int to the parcel.
 */
package com.pelvobex.lib.model.product.Postagram;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Layer. read takes the fields in the order write puts them.
 */
public class Layer$$Parcelable implements Parcelable, ParcelWrapper<Layer> {

    /**
     * The wrapped instance; getParcel hands it back unchanged.
     */
    private Layer layer$$0;

    public Layer$$Parcelable(Layer layer) {
        this.layer$$0 = layer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(layer$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Layer layer, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the instance has not been written in this pass; otherwise only its earlier id
        // goes out, so the reader can return the same object.
        int mappedId = identityMap.getKey(layer);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            // put registers the instance and returns its new id, which read uses as its key.
            parcel.writeInt(identityMap.put(layer));

        }
    }

    @Override
    public Layer getParcel() {
        return layer$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Layer read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // An id already in the map is either finished, and comes back as the shared instance, or
        // only reserved while still being built, which read treats as a loop.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Layer) identityMap.get(id);
        }
        // The reservation marks the new object as under construction before it is filed under the
        // id read from the parcel.
        int reservation = identityMap.reserve();
        Layer layer = new Layer();
        identityMap.put(reservation, layer);

        identityMap.put(id, layer);
        return layer;
    }

    public static final Parcelable.Creator<Layer$$Parcelable> CREATOR = new Parcelable.Creator<Layer$$Parcelable>() {
        @Override
        public Layer$$Parcelable createFromParcel(Parcel parcel) {
            return new Layer$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Layer$$Parcelable[] newArray(int size) {
            return new Layer$$Parcelable[size];
        }
    };
}
