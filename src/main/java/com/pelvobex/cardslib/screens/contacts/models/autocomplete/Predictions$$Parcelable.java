/*
 * Copies Predictions objects into an Android Parcel and rebuilds them, using an IdentityCollection
 * so that an instance met twice is written in full once and afterwards only as its key. write
 * emits the key, then reference, the nested Address and description, and read consumes them in
 * that same order, so the two must change together. CREATOR and writeToParcel each start a pass
 * with a fresh IdentityCollection, so keys are shared only within one write or read.
 */
package com.pelvobex.cardslib.screens.contacts.models.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.contacts.models.Address$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Predictions$$Parcelable
    implements Parcelable, ParcelWrapper<Predictions>
{

    private Predictions predictions;
    /**
     * Android calls createFromParcel to rebuild the wrapper; newArray only allocates an empty
     * array of the requested size.
     */
    public static final android.os.Parcelable.Creator<Predictions$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Predictions$$Parcelable>() {

        public Predictions$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Predictions$$Parcelable(Predictions$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Predictions$$Parcelable[] newArray(int i)
        {
            return new Predictions$$Parcelable[i];
        }

    }
;


    public Predictions$$Parcelable(Predictions predictions1)
    {
        predictions = predictions1;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(predictions, parcel, i, new IdentityCollection());
    }

    public static void write(Predictions predictions1, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey yields -1 for an object not yet recorded in this pass; a known object is written
        // only as its key so read can hand back the same instance.
        int j = identityMap.getKey(predictions1);
        if (j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            // put records the object and returns its new key, which is written ahead of the fields
            // so read knows where to store the result.
            parcel.writeInt(identityMap.put(predictions1));
            parcel.writeString(predictions1.reference);
            Address$$Parcelable.write(predictions1.address, parcel, i, identityMap);
            parcel.writeString(predictions1.description);
        }
    }

    public Predictions getParcel()
    {
        return predictions;
    }

    public static Predictions read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        // A key already in the map means the object was read earlier in this pass; a key that is
        // still only reserved means its object is itself still being read, so it cannot be
        // returned.
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (Predictions)identityMap.get(i);
            }
        }
        Predictions predictions1 = new Predictions();
        // The new instance is registered under a reserved key before the nested Address is read,
        // so a reference from inside that read can be detected.
        int j = identityMap.reserve();
        identityMap.put(j, predictions1);
        // Fields must be read in the exact order write emitted them: reference, address,
        // description.
        predictions1.reference = parcel.readString();
        predictions1.address = Address$$Parcelable.read(parcel, identityMap);
        predictions1.description = parcel.readString();
        // Stores the finished object under the key taken from the parcel, so later occurrences of
        // that key resolve to this instance.
        identityMap.put(i, predictions1);
        return predictions1;
    }
}
