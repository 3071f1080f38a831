/*
 * Writes a postagram Layer into an Android Parcel and rebuilds it, as a Parceler wrapper. The
 * CREATOR and writeToParcel each make a new IdentityCollection for the static read and write.
 * These record every object under an index, so the same instance is written once. Only
 * mPreviousColor, url and colors travel. The transient bitmap is not written, so a rebuilt Layer
 * always has a null bitmap.
 */
package com.pelvobex.cardslib.model.postagram;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Layer$$Parcelable implements Parcelable, ParcelWrapper<Layer> {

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
    private Layer wrappedLayer;

    public Layer$$Parcelable(Layer layer) {
        this.wrappedLayer = layer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(wrappedLayer, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeat instance writes only its index. Otherwise the record is the new index,
     * mPreviousColor, url, then the colors count and the strings.
     */
    public static void write(Layer layer, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(layer);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            int index = identityMap.put(layer);
            parcel.writeInt(index);
            parcel.writeInt(layer.mPreviousColor);
            parcel.writeString(layer.url);
            // Count -1 stands for a null list so read can tell it from an empty one; three colors
            // write 3 followed by three strings.
            if(layer.colors == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(layer.colors.size());
                Iterator iterator = layer.colors.iterator();

                while(iterator.hasNext()) {
                    parcel.writeString((String)iterator.next());
                }
            }

        }
    }

    @Override
    public Layer getParcel() {
        return this.wrappedLayer;
    }

    public static Layer read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();

        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Layer)identityMap.get(identity);
            }
        } else {
            int index = identityMap.reserve();
            Layer layer = new Layer();
            identityMap.put(index, layer);
            // Overwrites the -1 default the field starts with, taking values in the same order
            // write emitted them.
            layer.mPreviousColor = parcel.readInt();
            layer.url = parcel.readString();
            // A negative count restores null. Otherwise exactly count strings are read, and each
            // may be null if a null was written.
            int count = parcel.readInt();
            if(count < 0) {
                layer.colors = null;
            } else {
                ArrayList<String> list = new ArrayList<String>(count);

                for(int i = 0; i < count; ++i) {
                    String string = parcel.readString();
                    list.add(string);
                }

                layer.colors = list;
            }

            identityMap.put(identity, layer);
            return layer;
        }
    }
}
