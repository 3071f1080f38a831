/*
 * Moves a Track through an Android Parcel by writing and reading its one boolean field.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the static write
 * and read methods. Other wrappers can also call those methods with a shared collection, so an
 * instance that appears twice in one parcel is stored once and restored as the same object. read
 * must consume ints in exactly the order write emits them.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Track$$Parcelable
    implements Parcelable, ParcelWrapper<Track>
{

    /**
     * The wrapped instance; getParcel returns it as stored by the constructor.
     */
    private Track track$$4;
    public static final android.os.Parcelable.Creator<Track$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Track$$Parcelable>() {


                public Track$$Parcelable createFromParcel(Parcel parcel$$3)
                {
                    return new Track$$Parcelable(Track$$Parcelable.read(parcel$$3, new IdentityCollection()));
                }

                public Track$$Parcelable[] newArray(int size)
                {
                    return new Track$$Parcelable[size];
                }
            }
;

    public Track$$Parcelable(Track track$$2)
    {
        track$$4 = track$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public Track getParcel()
    {
        return track$$4;
    }

    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        write(track$$4, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Track track$$1, Parcel parcel$$2, int parcelableFlags, IdentityCollection identityMap)
    {
        // An instance already in the collection is written as its key alone, so a second write of
        // the same Track emits just that key and not the revenue flag again.
        int identity = identityMap.getKey(track$$1);
        if(identity != -1)
        {
            parcel$$2.writeInt(identity);
        } else
        {
            parcel$$2.writeInt(identityMap.put(track$$1));
            // Booleans travel as ints, 1 for true and 0 for false, and read treats only 1 as true.
            parcel$$2.writeInt(track$$1.revenue ? 1 : 0);
        }
    }

    public static Track read(Parcel parcel$$4, IdentityCollection identityMap)
    {
        int parcelKey = parcel$$4.readInt();
        Track track$$3;
        if(identityMap.containsKey(parcelKey))
        {
            // A key that is present but still reserved belongs to an object whose fields are still
            // being read, so reading stops with ParcelerRuntimeException.
            if(identityMap.isReserved(parcelKey))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            track$$3 = (Track)identityMap.get(parcelKey);
        } else
        {
            // The new instance is put under a reserved key before its fields are read, and under
            // the parcel's key only afterwards.
            int reservation = identityMap.reserve();
            track$$3 = new Track();
            identityMap.put(reservation, track$$3);
            track$$3.revenue = parcel$$4.readInt() == 1;
            identityMap.put(parcelKey, track$$3);
        }
        return track$$3;
    }

}
