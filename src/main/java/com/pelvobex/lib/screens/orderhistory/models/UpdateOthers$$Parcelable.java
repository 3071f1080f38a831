/*
 * Carries an UpdateOthers, a titled list of OrderReturnAddressOption values, through an Android
 * Parcel with the Parceler library. Each record begins with an identity int. The list follows as a
 * count, -1 for null, then each option through OrderReturnAddressOption$$Parcelable using the same
 * IdentityCollection, and the title comes last. read consumes the stream in the same order and
 * returns an instance already seen in the pass instead of rebuilding it.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UpdateOthers$$Parcelable
    implements Parcelable, ParcelWrapper<UpdateOthers>
{

    private UpdateOthers updateOthers$$0;
    public static final android.os.Parcelable.Creator<UpdateOthers$$Parcelable> CREATOR = new Creator() {

        public UpdateOthers$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UpdateOthers$$Parcelable(UpdateOthers$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UpdateOthers$$Parcelable[] newArray(int i)
        {
            return new UpdateOthers$$Parcelable[i];
        }

    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(updateOthers$$0, parcel, i, new IdentityCollection());
    }

    public UpdateOthers$$Parcelable(UpdateOthers updateOthers)
    {
        updateOthers$$0 = updateOthers;
    }

    public static UpdateOthers read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known identity returns the earlier instance, or throws if that entry is still only
        // reserved and so half-built.
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (UpdateOthers)identityMap.get(identity);
            }
        }
        int reservation = identityMap.reserve();
        UpdateOthers updateOthers = new UpdateOthers();
        identityMap.put(reservation, updateOthers);
        int size = parcel.readInt();
        ArrayList<OrderReturnAddressOption> arraylist;
        // A negative count restores null, while zero gives an empty ArrayList, so null and empty
        // stay distinct across the trip.
        if (size < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList<>(size);
            for (int index = 0; index < size; index++)
            {
                arraylist.add(OrderReturnAddressOption$$Parcelable.read(parcel, identityMap));
            }

        }
        updateOthers.options = arraylist;
        // The title is read after all option records because write emits it after the list, and
        // each option may consume more of the stream first.
        updateOthers.title = parcel.readString();
        identityMap.put(identity, updateOthers);
        return updateOthers;
    }

    public static void write(UpdateOthers updateOthers, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(updateOthers);
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(updateOthers));
        // There is no early return here, because the title is written after the list whether or
        // not the list is null.
        if (updateOthers.options == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(updateOthers.options.size());
            for (OrderReturnAddressOption option : updateOthers.options)
            {
                OrderReturnAddressOption$$Parcelable.write(option, parcel, i, identityMap);
            }

        }
        parcel.writeString(updateOthers.title);
    }

    public UpdateOthers getParcel()
    {
        return updateOthers$$0;
    }
}
