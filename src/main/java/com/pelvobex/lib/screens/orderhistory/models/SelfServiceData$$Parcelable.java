/*
 * Carries a SelfServiceData through an Android Parcel with the Parceler library. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and delegate to the static write and read, which
 * pass the same collection on to the nested DeliveryDateDetails and DeliveryDate wrappers. Each
 * object record starts with an int identity, so an instance met twice in one pass is written once
 * and read back as the same object. read must consume fields in exactly the order write emits
 * them.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.checkout.models.DeliveryDate;
import com.pelvobex.lib.screens.checkout.models.DeliveryDate$$Parcelable;
import com.pelvobex.lib.screens.checkout.models.DeliveryDateDetails$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SelfServiceData$$Parcelable
    implements Parcelable, ParcelWrapper<SelfServiceData>
{

    private SelfServiceData selfServiceData$$0;
    /**
     * Each decode uses a new empty IdentityCollection, so identities never carry over between
     * parcels.
     */
    public static final android.os.Parcelable.Creator<SelfServiceData$$Parcelable> CREATOR = new Creator() {

        public SelfServiceData$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SelfServiceData$$Parcelable(SelfServiceData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public SelfServiceData$$Parcelable[] newArray(int i)
        {
            return new SelfServiceData$$Parcelable[i];
        }

    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(selfServiceData$$0, parcel, i, new IdentityCollection());
    }

    public SelfServiceData$$Parcelable(SelfServiceData selfServiceData)
    {
        selfServiceData$$0 = selfServiceData;
    }

    public static SelfServiceData read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known identity means the instance was already decoded in this pass, so it is returned
        // without reading more; an entry that is still only reserved means it is mid-construction,
        // and the read throws.
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (SelfServiceData)identityMap.get(identity);
            }
        }
        // Registering the empty instance before reading fields lets nested records that refer back
        // to this identity resolve to this object.
        int reservation = identityMap.reserve();
        SelfServiceData selfServiceData = new SelfServiceData();
        identityMap.put(reservation, selfServiceData);
        selfServiceData.defaultDeliveryDateIndex = parcel.readInt();
        selfServiceData.contentUrl = parcel.readString();
        selfServiceData.imageUrl = parcel.readString();
        selfServiceData.description = parcel.readString();
        selfServiceData.deliveryDateDetails = DeliveryDateDetails$$Parcelable.read(parcel, identityMap);
        selfServiceData.title = parcel.readString();
        // A negative count encodes a null list: -1 yields null, 0 an empty list, and 2 reads two
        // DeliveryDate records.
        int size = parcel.readInt();
        ArrayList<DeliveryDate> arraylist;
        if (size < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList<>(size);
            for (int index = 0; index < size; index++)
            {
                arraylist.add(DeliveryDate$$Parcelable.read(parcel, identityMap));
            }

        }
        selfServiceData.deliveryDates = arraylist;
        identityMap.put(identity, selfServiceData);
        return selfServiceData;
    }

    public static void write(SelfServiceData selfServiceData, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey gives -1 for an object not yet written in this pass; any other value is a
        // back-reference, so only that int is written.
        int identity = identityMap.getKey(selfServiceData);
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(selfServiceData));
        parcel.writeInt(selfServiceData.defaultDeliveryDateIndex);
        parcel.writeString(selfServiceData.contentUrl);
        parcel.writeString(selfServiceData.imageUrl);
        parcel.writeString(selfServiceData.description);
        DeliveryDateDetails$$Parcelable.write(selfServiceData.deliveryDateDetails, parcel, i, identityMap);
        parcel.writeString(selfServiceData.title);
        // Returning early after writing -1 is correct only because the list is the last field.
        if (selfServiceData.deliveryDates == null)
        {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(selfServiceData.deliveryDates.size());
        for (DeliveryDate deliveryDate : selfServiceData.deliveryDates)
        {
            DeliveryDate$$Parcelable.write(deliveryDate, parcel, i, identityMap);
        }

    }

    public SelfServiceData getParcel()
    {
        return selfServiceData$$0;
    }
}
