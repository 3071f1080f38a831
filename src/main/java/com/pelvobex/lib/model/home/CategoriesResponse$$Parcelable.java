/*
 * Flattens a CategoriesResponse into an Android Parcel and rebuilds it, so it can travel through
 * the Parcelable system. CREATOR and writeToParcel each start a fresh IdentityCollection and hand
 * off to the static read and write. Nested readers and writers are called with that same map, so
 * an instance written twice is restored as one object. write and read walk the same field
 * sequence: the identity int, fpgBucks, the structure list, then the DefaultResponse strings,
 * success flag and errorCode. Any field added to one must be added to the other at the same
 * position.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.FpgBucks$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CategoriesResponse$$Parcelable
    implements Parcelable, ParcelWrapper<CategoriesResponse>
{

    /**
     * Android calls this to rebuild the wrapper. Each createFromParcel begins with an empty
     * identity map, so identities never span two top-level parcels.
     */
    public static final android.os.Parcelable.Creator<CategoriesResponse$$Parcelable> CREATOR = new Creator<CategoriesResponse$$Parcelable>() {


        public CategoriesResponse$$Parcelable createFromParcel(Parcel source) {
            return new CategoriesResponse$$Parcelable(CategoriesResponse$$Parcelable.read(source, new IdentityCollection()));
        }

        public CategoriesResponse$$Parcelable[] newArray(int size) {
            return new CategoriesResponse$$Parcelable[size];
        }
    };
    private CategoriesResponse categoriesResponse$$0;

    public CategoriesResponse$$Parcelable(CategoriesResponse response) {
        categoriesResponse$$0 = response;
    }

    public int describeContents() {
        return 0;
    }

    public CategoriesResponse getParcel() {
        return categoriesResponse$$0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(categoriesResponse$$0, parcel, flags, new IdentityCollection());
    }




    public static CategoriesResponse read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // Instance already known: either a reference to it or a construction loop
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (CategoriesResponse)identityMap.get(identity);
            }
        } else
        {
            // The empty object is created and put into the map before the nested reads, so it
            // already exists while they run. It is keyed by the stream's identity only after every
            // field has been read.
            int reservation = identityMap.reserve();
            CategoriesResponse response = new CategoriesResponse();
            identityMap.put(reservation, response);
            response.fpgBucks = FpgBucks$$Parcelable.read(parcel, identityMap);
            // A negative count marks a null list and 0 gives an empty list. For example, -1 leaves
            // categoriesStructure null, while 2 reads two structures in order.
            int size = parcel.readInt();
            ArrayList list;
            if (size < 0)
            {
                list = null;
            } else
            {
                list = new ArrayList(size);
                for (int index = 0; index < size; index++)
                {
                    list.add(CategoriesStructure$$Parcelable.read(parcel, identityMap));
                }

            }
            response.categoriesStructure = list;
            response.result = parcel.readString();
            response.reference = parcel.readString();
            // threadKey is passed to InjectionUtil by its name as a string, so this string must follow any
            // rename of that field in DefaultResponse.
            InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
            boolean flag;
            // Only the exact int 1 means true; 0 or any other value gives false.
            if (parcel.readInt() == 1)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            response.success = flag;
            response.errorCode = parcel.readInt();
            response.echo = parcel.readString();
            response.message = parcel.readString();
            response.title = parcel.readString();
            identityMap.put(identity, response);
            return response;
        }
    }

    public static void write(CategoriesResponse response, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // A result of -1 is treated as "not yet written in this parcel".
        int existing = identityMap.getKey(response);
        // Already written: only its reference id is stored
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        // put assigns the new id that read later uses to match back-references. For example, a
        // list holding the same CategoriesStructure twice writes it fully once and then only its
        // id, and read returns the same instance for both slots.
        parcel.writeInt(identityMap.put(response));
        FpgBucks$$Parcelable.write(response.fpgBucks, parcel, flags, identityMap);
        if (response.categoriesStructure == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(response.categoriesStructure.size());
            Iterator iterator = response.categoriesStructure.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                CategoriesStructure structure = (CategoriesStructure)iterator.next();
                CategoriesStructure$$Parcelable.write(structure, parcel, flags, identityMap);
            } while (true);
        }
        parcel.writeString(response.result);
        parcel.writeString(response.reference);
        // Uses the same field name string as read.
        parcel.writeString((String)InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
        // The flags parameter is reused here to hold the success bit. The nested writes above have
        // already received the caller's flags.
        if (response.success)
        {
            flags = 1;
        } else
        {
            flags = 0;
        }
        parcel.writeInt(flags);
        parcel.writeInt(response.errorCode);
        parcel.writeString(response.echo);
        parcel.writeString(response.message);
        parcel.writeString(response.title);
    }
}
