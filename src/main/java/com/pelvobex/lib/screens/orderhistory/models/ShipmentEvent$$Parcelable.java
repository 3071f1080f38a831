/*
 * Writes and restores a ShipmentEvent through an Android Parcel with the Parceler library. Each
 * record begins with an identity int from the shared IdentityCollection, followed by the date as a
 * Serializable and then the name. An instance repeated within one pass is written as its identity
 * alone.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShipmentEvent$$Parcelable
    implements Parcelable, ParcelWrapper<ShipmentEvent>
{

    private ShipmentEvent shipmentEvent$$0;
    /**
     * Each createFromParcel decodes with a fresh IdentityCollection, so identities resolve only
     * within one parcel.
     */
    public static final android.os.Parcelable.Creator<ShipmentEvent$$Parcelable> CREATOR = new Creator() {

        public ShipmentEvent$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ShipmentEvent$$Parcelable(ShipmentEvent$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ShipmentEvent$$Parcelable[] newArray(int i)
        {
            return new ShipmentEvent$$Parcelable[i];
        }

    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(shipmentEvent$$0, parcel, i, new IdentityCollection());
    }

    public ShipmentEvent$$Parcelable(ShipmentEvent shipmentEvent)
    {
        shipmentEvent$$0 = shipmentEvent;
    }

    public static ShipmentEvent read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // Seeing an identity again returns the instance built earlier in this pass; if it is still
        // only reserved, construction has looped and a ParcelerRuntimeException is thrown.
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (ShipmentEvent)identityMap.get(identity);
            }
        }
        int reservation = identityMap.reserve();
        ShipmentEvent shipmentEvent = new ShipmentEvent();
        identityMap.put(reservation, shipmentEvent);
        // The date travels through Java serialization rather than as a primitive, and it must be
        // read before the name to match write.
        shipmentEvent.date = (Date)parcel.readSerializable();
        shipmentEvent.name = parcel.readString();
        // Registering under the stream's identity lets later back-references to that number find
        // this event.
        identityMap.put(identity, shipmentEvent);
        return shipmentEvent;
    }

    public static void write(ShipmentEvent shipmentEvent, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // A result of -1 means this event has not been written yet in this pass.
        int identity = identityMap.getKey(shipmentEvent);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(shipmentEvent));
            parcel.writeSerializable(shipmentEvent.date);
            parcel.writeString(shipmentEvent.name);
        }
    }

    public ShipmentEvent getParcel()
    {
        return shipmentEvent$$0;
    }
}
