/*
 * Moves an UpdateOthers, which is a title plus a list of OrderReturnAddressOption entries, into a
 * Parcel and back as a Parcelable. write and read carry one IdentityCollection down into the
 * option wrapper, so an option or the holder met twice is stored once and restored as the same
 * instance. The stream is a key, then the option count (or -1 for null) with each option, then the
 * title.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UpdateOthers$$Parcelable
    implements Parcelable, ParcelWrapper<UpdateOthers>
{

    public UpdateOthers$$Parcelable(UpdateOthers updateothers)
    {
        updateOthers$$0 = updateothers;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Starts a new identity collection for this top-level write.
        write(updateOthers$$0, parcel, i, new IdentityCollection());
    }

    /**
     * A holder already in identityMap is written as its key alone; otherwise a new key is written,
     * then the options, then the title.
     */
    public static void write(UpdateOthers updateothers, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(updateothers);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identityMap.put(updateothers));
        // -1 keeps null distinct from an empty list, which writes 0.
        if (updateothers.options == null)
        {
            parcel.writeInt(-1);
        } else
        {
            // The size goes first so read can pre-size its list and know how many option records
            // to consume; for example, 2 is followed by two options.
            parcel.writeInt(updateothers.options.size());
            for (Iterator<OrderReturnAddressOption> iterator = updateothers.options.iterator(); iterator.hasNext(); OrderReturnAddressOption$$Parcelable.write(iterator.next(), parcel, i, identityMap));
        }
        parcel.writeString(updateothers.title);
    }

    @Override
    public UpdateOthers getParcel()
    {
        return updateOthers$$0;
    }

    public static final Parcelable.Creator<UpdateOthers$$Parcelable> CREATOR = new Parcelable.Creator<UpdateOthers$$Parcelable>() {

        @Override
        public UpdateOthers$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UpdateOthers$$Parcelable(UpdateOthers$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public UpdateOthers$$Parcelable[] newArray(int i)
        {
            return new UpdateOthers$$Parcelable[i];
        }

    }
;
    private UpdateOthers updateOthers$$0;

    /**
     * Reverses write in the same order; a reserved key found again means an instance loop and
     * throws.
     */
    public static UpdateOthers read(Parcel parcel, IdentityCollection identityMap)
    {
        int i;
        List<OrderReturnAddressOption> options;
        int k;
        i = parcel.readInt();
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (UpdateOthers)identityMap.get(i);
        }
        // Registered before the options are read, so the collection already holds it during the
        // nested reads.
        int j = identityMap.reserve();
        UpdateOthers updateothers = new UpdateOthers();
        identityMap.put(j, updateothers);
        k = parcel.readInt();
        // A negative count gives null options.
        if (k < 0)
            options = null;
        else
            for (options = new ArrayList<>(k); k-- > 0; options.add(OrderReturnAddressOption$$Parcelable.read(parcel, identityMap)));
        updateothers.options = options;
        updateothers.title = parcel.readString();
        // Key i from the parcel now resolves to this instance.
        identityMap.put(i, updateothers);
        return updateothers;
    }

}
