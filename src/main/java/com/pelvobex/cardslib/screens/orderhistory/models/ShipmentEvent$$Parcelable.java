/*
 * Serializes a ShipmentEvent into a Parcel and rebuilds it; Print's wrapper uses it for each entry
 * of its event list. The static write and read share an IdentityCollection, so an event object
 * that appears twice is written once and restored as one instance. Each record is a key, then the
 * date as a Serializable, then the name, in that order on both sides.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShipmentEvent$$Parcelable
    implements Parcelable, ParcelWrapper<ShipmentEvent>
{

    public ShipmentEvent$$Parcelable(ShipmentEvent shipmentevent)
    {
        shipmentEvent$$0 = shipmentevent;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(shipmentEvent$$0, parcel, i, new IdentityCollection());
    }

    /**
     * An event already seen writes only its key; a new one is registered and then writes its date
     * and name.
     */
    public static void write(ShipmentEvent shipmentevent, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(shipmentevent);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identityMap.put(shipmentevent));
            parcel.writeSerializable(shipmentevent.date);
            parcel.writeString(shipmentevent.name);
            return;
        }
    }

    @Override
    public ShipmentEvent getParcel()
    {
        return shipmentEvent$$0;
    }

    /**
     * Rebuilds a wrapper from a parcel using its own fresh IdentityCollection.
     */
    public static final Parcelable.Creator<ShipmentEvent$$Parcelable> CREATOR = new Parcelable.Creator<ShipmentEvent$$Parcelable>() {

        @Override
        public ShipmentEvent$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ShipmentEvent$$Parcelable(ShipmentEvent$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ShipmentEvent$$Parcelable[] newArray(int i)
        {
            return new ShipmentEvent$$Parcelable[i];
        }

    }
;
    private ShipmentEvent shipmentEvent$$0;

    /**
     * A known key returns the shared instance, and a reserved key signals a loop and throws
     * ParcelerRuntimeException. Otherwise a new event is built and filled.
     */
    public static ShipmentEvent read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ShipmentEvent)identityMap.get(i);
        } else
        {
            int j = identityMap.reserve();
            ShipmentEvent shipmentevent = new ShipmentEvent();
            identityMap.put(j, shipmentevent);
            // The cast holds because write stored the Date field at this position.
            shipmentevent.date = (Date)parcel.readSerializable();
            shipmentevent.name = parcel.readString();
            // Later references that carry key i resolve to this event.
            identityMap.put(i, shipmentevent);
            return shipmentevent;
        }
    }

}
