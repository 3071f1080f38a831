/*
 * Turns a notification-center Layer into Android Parcel data and back, as a Parceler wrapper.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand it to the static
 * write or read. Other wrappers can also call write and read with a map they share. The first time
 * an object is seen, its index is written and then type and url; later sightings write only the
 * index. read must take the fields in that same order, because the parcel carries no field names.
 */
package com.pelvobex.cardslib.model.notificationcenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Layer$$Parcelable
    implements Parcelable, ParcelWrapper<Layer>
{

    private Layer wrappedLayer;
    public Layer$$Parcelable(Layer layer)
    {
        wrappedLayer = layer;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(wrappedLayer, parcel, i, new IdentityCollection());
    }

    /**
     * Writes only the existing index when the map already knows this exact instance, so an object
     * reached twice in one parcel is stored once. A getKey result of -1 is taken to mean the
     * object has not been written yet. The flags argument is accepted but never used here.
     */
    public static void write(Layer layer, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(layer);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(layer));
            parcel.writeString(layer.type);
            parcel.writeString(layer.url);
        }
    }

    @Override
    public Layer getParcel()
    {
        return wrappedLayer;
    }

    public static Layer read(Parcel parcel, IdentityCollection identityMap)
    {
        // A known index returns the Layer already built for it. The exception fires when the map
        // still marks that index as reserved.
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Layer)identityMap.get(identity);
        } else
        {
            int index = identityMap.reserve();
            Layer layer = new Layer();
            identityMap.put(index, layer);
            layer.type = parcel.readString();
            layer.url = parcel.readString();
            identityMap.put(identity, layer);
            return layer;
        }
    }

    public static final android.os.Parcelable.Creator<Layer$$Parcelable> CREATOR = new LayerCreator();

    private static class LayerCreator
        implements android.os.Parcelable.Creator<Layer$$Parcelable>
    {

        @Override
        public Layer$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Layer$$Parcelable(Layer$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Layer$$Parcelable[] newArray(int i)
        {
            return new Layer$$Parcelable[i];
        }

        LayerCreator()
        {
        }
    }

}
