/*
 * Turns a SelfServiceData into a Parcel stream and back, wrapping it as a Parcelable. The
 * top-level entry points create a new IdentityCollection and call the static write or read. Those
 * share it with the DeliveryDateDetails and DeliveryDate wrappers, so a repeated object is written
 * once and restored as the same instance. The field order in write is index, content URL, image
 * URL, description, details, title, then dates, and read relies on that order.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate$$Parcelable;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDateDetails$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SelfServiceData$$Parcelable
    implements Parcelable, ParcelWrapper<SelfServiceData>
{

    /**
     * Holds the instance that getParcel returns and writeToParcel writes.
     */
    public SelfServiceData$$Parcelable(SelfServiceData selfservicedata)
    {
        selfServiceData$$0 = selfservicedata;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(selfServiceData$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Writes only the existing key when this object was already emitted into the same collection;
     * otherwise writes a new key followed by all fields.
     */
    public static void write(SelfServiceData selfservicedata, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(selfservicedata);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identityMap.put(selfservicedata));
            // This is a plain int, so it is always written, and it is 0 when it was never set.
            parcel.writeInt(selfservicedata.defaultDeliveryDateIndex);
            parcel.writeString(selfservicedata.contentUrl);
            parcel.writeString(selfservicedata.imageUrl);
            parcel.writeString(selfservicedata.description);
            DeliveryDateDetails$$Parcelable.write(selfservicedata.deliveryDateDetails, parcel, i, identityMap);
            parcel.writeString(selfservicedata.title);
            // -1 marks a null list; otherwise the size precedes the entries. For example, three
            // dates write 3 and then three DeliveryDate records.
            if (selfservicedata.deliveryDates == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(selfservicedata.deliveryDates.size());
                for (Iterator<DeliveryDate> iterator = selfservicedata.deliveryDates.iterator(); iterator.hasNext(); DeliveryDate$$Parcelable.write(iterator.next(), parcel, i, identityMap));
                return;
            }
            return;
        }
    }

    @Override
    public SelfServiceData getParcel()
    {
        return selfServiceData$$0;
    }

    public static final Parcelable.Creator<SelfServiceData$$Parcelable> CREATOR = new Parcelable.Creator<SelfServiceData$$Parcelable>() {

        @Override
        public SelfServiceData$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SelfServiceData$$Parcelable(SelfServiceData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public SelfServiceData$$Parcelable[] newArray(int i)
        {
            return new SelfServiceData$$Parcelable[i];
        }

    }
;
    private SelfServiceData selfServiceData$$0;

    /**
     * Mirrors write. A known key returns the stored instance, a reserved key means a cycle still
     * under construction and throws, and a new key builds a fresh object.
     */
    public static SelfServiceData read(Parcel parcel, IdentityCollection identityMap)
    {
        List<DeliveryDate> deliveryDates;
        int i;
        int j;
        i = parcel.readInt();
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (SelfServiceData)identityMap.get(i);
        }
        // Putting the empty object under a reserved key keeps it in the collection while
        // DeliveryDateDetails and DeliveryDate are read.
        int l = identityMap.reserve();
        SelfServiceData selfservicedata = new SelfServiceData();
        identityMap.put(l, selfservicedata);
        selfservicedata.defaultDeliveryDateIndex = parcel.readInt();
        selfservicedata.contentUrl = parcel.readString();
        selfservicedata.imageUrl = parcel.readString();
        selfservicedata.description = parcel.readString();
        selfservicedata.deliveryDateDetails = DeliveryDateDetails$$Parcelable.read(parcel, identityMap);
        selfservicedata.title = parcel.readString();
        // A negative count restores null, and zero gives an empty list.
        j = parcel.readInt();
        if (j < 0)
            deliveryDates = null;
        else
            for (deliveryDates = new ArrayList<>(j); j-- > 0; deliveryDates.add(DeliveryDate$$Parcelable.read(parcel, identityMap)));
        selfservicedata.deliveryDates = deliveryDates;
        // Binds the parcel's key to the completed object so later references find it.
        identityMap.put(i, selfservicedata);
        return selfservicedata;
    }

}
