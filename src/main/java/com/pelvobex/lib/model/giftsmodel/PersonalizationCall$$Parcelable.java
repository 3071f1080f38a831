/*
 * Carries a PersonalizationCall across an Android Parcel in Parceler's format. write emits an
 * identity key, then the personalizations list as a size (-1 for null) followed by each item
 * through PersonalizationItem$$Parcelable.write, then productId and configurationId; read consumes
 * the same values in the same order. Both sides share one IdentityCollection per top-level call,
 * so an object referenced twice is written once and restored as one instance. Fields are reached
 * by name through InjectionUtil, so renaming them in PersonalizationCall breaks both directions.
 */
package com.pelvobex.lib.model.giftsmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PersonalizationCall$$Parcelable
    implements Parcelable, ParcelWrapper<PersonalizationCall>
{

    private PersonalizationCall personalizationCall$$0;
    /**
     * Each parcel read starts from a fresh IdentityCollection, matching writeToParcel.
     */
    public static final android.os.Parcelable.Creator<PersonalizationCall$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PersonalizationCall$$Parcelable>() {

        @Override
        public PersonalizationCall$$Parcelable createFromParcel(Parcel parcel)
        {
            return new PersonalizationCall$$Parcelable(PersonalizationCall$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PersonalizationCall$$Parcelable[] newArray(int size)
        {
            return new PersonalizationCall$$Parcelable[size];
        }

    }
;

    public PersonalizationCall$$Parcelable(PersonalizationCall personalizationcall)
    {
        personalizationCall$$0 = personalizationcall;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(personalizationCall$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PersonalizationCall personalizationcall, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // An object already in this write's map is sent as its key alone, and read looks that key
        // up instead of rebuilding it.
        int key = identityMap.getKey(personalizationcall);
        if (key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // A new object gets a key written ahead of its fields, so the reader can register it
            // under the same number.
            parcel.writeInt(identityMap.put(personalizationcall));
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<PersonalizationItem>>(), com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "personalizations") == null)
            {
                // -1 marks a null list; read turns any negative size back into null rather than an
                // empty list.
                parcel.writeInt(-1);
            } else
            {
                // For a list of two items this writes 2 and then two item records, each starting
                // with its own identity key.
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<PersonalizationItem>>(), com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "personalizations").size());
                PersonalizationItem personalizationitem;
                // The loop's update clause does the writing: the body casts the next element and
                // the update then writes it with the shared identity map.
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<PersonalizationItem>>(), com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "personalizations").iterator(); iterator.hasNext(); PersonalizationItem$$Parcelable.write(personalizationitem, parcel, flags, identityMap))
                {
                    personalizationitem = (PersonalizationItem)iterator.next();
                }

            }
            // These two strings must stay in the order read expects: productId first, then
            // configurationId.
            parcel.writeString((String)InjectionUtil.getField(String.class, com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "productId"));
            parcel.writeString((String)InjectionUtil.getField(String.class, com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "configurationId"));
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public PersonalizationCall getParcel()
    {
        return personalizationCall$$0;
    }

    public static PersonalizationCall read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity))
        {
            PersonalizationCall personalizationcall = new PersonalizationCall();
            // The new instance is registered under a reserved slot before nested items are read,
            // then under the written identity once all fields are set.
            int reservation = identityMap.reserve();
            identityMap.put(reservation, personalizationcall);
            int size = parcel.readInt();
            ArrayList arraylist;
            if (size < 0)
            {
                arraylist = null;
            } else
            {
                arraylist = new ArrayList(size);
                int index = 0;
                while (index < size) 
                {
                    arraylist.add(PersonalizationItem$$Parcelable.read(parcel, identityMap));
                    index++;
                }
            }
            InjectionUtil.setField(com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "personalizations", arraylist);
            InjectionUtil.setField(com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "productId", parcel.readString());
            InjectionUtil.setField(com.pelvobex.lib.model.giftsmodel.PersonalizationCall.class, personalizationcall, "configurationId", parcel.readString());
            identityMap.put(identity, personalizationcall);
            return personalizationcall;
        } else
        {
            // A known identity that is still only reserved belongs to an object whose read has not
            // finished, so this throws instead of returning it half built.
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (PersonalizationCall)identityMap.get(identity);
        }
    }
}
