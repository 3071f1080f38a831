/*
 * Converts an Ab and its three nested experiment objects to and from an Android Parcel, using
 * Parceler's IdentityCollection to track instances. writeToParcel and the CREATOR each start a
 * fresh identity map and hand off to the static write and read. Those pass every nested field to
 * SelectCardTypeExperiment$$Parcelable with the same map. The parcel holds no field names, so read
 * must take values in exactly the order write produced them.
 */
package com.pelvobex.cardslib.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class Ab$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<Ab>
{

    private Ab ab$$0;

    public Ab$$Parcelable(Ab ab$$2) {
        ab$$0 = ab$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$3, int i)
    {
        write(ab$$0, parcel$$3, i, new IdentityCollection());
    }

    public static void write(Ab ab, Parcel parcel, int identity, IdentityCollection identityMap)
    {
        // getKey returns -1 when this Ab has not yet been written with this map; otherwise only
        // its existing key is written, so a shared instance is stored once.
        int identity$$1 = identityMap.getKey(ab);
        if(identity$$1 != -1)
        {
            parcel.writeInt(identity$$1);
        } else
        {
            parcel.writeInt(identityMap.put(ab));
            // Fields go out as giftInInk, selectCardTypeExperiment, folderCardExperiment, and read
            // assigns them in this same order; swapping any pair would load values into the wrong
            // fields.
            SelectCardTypeExperiment$$Parcelable.write(ab.giftInInk, parcel, identity, identityMap);
            SelectCardTypeExperiment$$Parcelable.write(ab.selectCardTypeExperiment, parcel, identity, identityMap);
            SelectCardTypeExperiment$$Parcelable.write(ab.folderCardExperiment, parcel, identity, identityMap);
        }
    }

    public Ab getParcel()
    {
        return ab$$0;
    }

    public  static final android.os.Parcelable.Creator<Ab$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Ab$$Parcelable>() {
        @Override
        public Ab$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Ab$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Ab$$Parcelable[] newArray(int size) {
            return new Ab$$Parcelable[size];
        }
    };

    public static Ab read(Parcel parcel, IdentityCollection identityMap)
    {
        int id = parcel.readInt();
        // A known key returns the Ab already built, unless the key is still only reserved, which
        // means the id came up again while that object was being built and reading stops with an
        // exception.
        if(identityMap.containsKey(id))
        {
            if(identityMap.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Ab)identityMap.get(id);
        } else
        {
            // The empty Ab is registered before its fields are read so nested reads can resolve
            // references to it; once complete it is stored under the id taken from the parcel.
            int id$$1 = identityMap.reserve();
            Ab ab = new Ab();
            identityMap.put(id$$1, ab);
            ab.giftInInk = SelectCardTypeExperiment$$Parcelable.read(parcel, identityMap);
            ab.selectCardTypeExperiment = SelectCardTypeExperiment$$Parcelable.read(parcel, identityMap);
            ab.folderCardExperiment = SelectCardTypeExperiment$$Parcelable.read(parcel, identityMap);
            identityMap.put(id, ab);
            return ab;
        }
    }
}
