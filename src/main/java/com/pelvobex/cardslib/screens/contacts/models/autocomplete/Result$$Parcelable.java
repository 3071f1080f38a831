/*
 * Copies Result objects into an Android Parcel and rebuilds them, using an IdentityCollection so
 * an instance met twice is written once and afterwards only as its key. write emits the key, then
 * the AddressComponents list as a count followed by each element through
 * AddressComponents$$Parcelable, and read consumes exactly that layout. The count -1 marks a null
 * list, so null and empty lists survive the round trip as different values.
 */
package com.pelvobex.cardslib.screens.contacts.models.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.contacts.models.autocomplete.AddressComponents;
import com.pelvobex.lib.screens.contacts.models.autocomplete.AddressComponents$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Result$$Parcelable
    implements Parcelable, ParcelWrapper<Result>
{

    private Result result;
    public static final android.os.Parcelable.Creator<Result$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Result$$Parcelable>() {

        public Result$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Result$$Parcelable(Result$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Result$$Parcelable[] newArray(int i)
        {
            return new Result$$Parcelable[i];
        }

    }
;


    public Result$$Parcelable(Result result1)
    {
        result = result1;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(result, parcel, i, new IdentityCollection());
    }

    public static void write(Result result1, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey yields -1 for an object not seen in this pass; a repeat is written only as its
        // key.
        int j = identityMap.getKey(result1);
        if (j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            // put records the object and returns the key written ahead of its fields.
            parcel.writeInt(identityMap.put(result1));
            if (result1.addressComponents == null)
            {
                // -1 stands for a null list, while an empty list is written as 0 with no elements.
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(result1.addressComponents.size());
                for (AddressComponents components : result1.addressComponents)
                {
                    // Elements share the same identity map, so a component that appears twice is
                    // written once and then by key.
                    AddressComponents$$Parcelable.write(components, parcel, i, identityMap);
                }
            }
        }
    }

    public Result getParcel()
    {
        return result;
    }

    public static Result read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        // A key already present means the object was rebuilt earlier; a key still only reserved
        // means it is still being rebuilt and cannot be returned.
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (Result)identityMap.get(i);
            }
        }
        Result result1 = new Result();
        // The new Result is registered under a reserved key before its components are read, so a
        // reference back to it can be detected.
        int j = identityMap.reserve();
        identityMap.put(j, result1);
        ArrayList<AddressComponents> arraylist;
        int k;
        int l = parcel.readInt();
        // Any negative count gives back null; a count of 3, for example, reads three components in
        // order into a list sized for 3.
        if (l < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList<AddressComponents>(l);
            for (k = 0; k < l; k++) {
                arraylist.add(AddressComponents$$Parcelable.read(parcel, identityMap));
            }

        }
        result1.addressComponents = arraylist;
        // Stores the finished object under the key read from the parcel, so later references to
        // that key resolve to it.
        identityMap.put(i, result1);
        return result1;
    }
}
