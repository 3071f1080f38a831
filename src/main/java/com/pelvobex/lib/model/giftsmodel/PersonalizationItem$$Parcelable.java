/*
 * Carries a PersonalizationItem across an Android Parcel as an identity key followed by
 * personalizationId, errorMessage and value, read back in that same order.
 * PersonalizationCall$$Parcelable calls the static write and read with its own IdentityCollection
 * so items inside a call share identity tracking, while CREATOR and writeToParcel start a fresh
 * one for a standalone item. Fields are set and read by name through InjectionUtil.
 */
package com.pelvobex.lib.model.giftsmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PersonalizationItem$$Parcelable
    implements Parcelable, ParcelWrapper<PersonalizationItem>
{

    private PersonalizationItem personalizationItem$$0;
    public static final android.os.Parcelable.Creator<PersonalizationItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PersonalizationItem$$Parcelable>() {

        @Override
        public PersonalizationItem$$Parcelable createFromParcel(Parcel parcel)
        {
            return new PersonalizationItem$$Parcelable(PersonalizationItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PersonalizationItem$$Parcelable[] newArray(int size)
        {
            return new PersonalizationItem$$Parcelable[size];
        }

    }
;

    public PersonalizationItem$$Parcelable(PersonalizationItem personalizationitem)
    {
        personalizationItem$$0 = personalizationitem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(personalizationItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PersonalizationItem personalizationitem, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // A repeated item in the same write is sent as its key only and comes back as the same
        // instance.
        int key = identityMap.getKey(personalizationitem);
        if (key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            parcel.writeInt(identityMap.put(personalizationitem));
            // This order, id, then error message, then value, must match the setField order in
            // read.
            parcel.writeString((String)InjectionUtil.getField(String.class, com.pelvobex.lib.model.giftsmodel.PersonalizationItem.class, personalizationitem, "personalizationId"));
            parcel.writeString((String)InjectionUtil.getField(String.class, com.pelvobex.lib.model.giftsmodel.PersonalizationItem.class, personalizationitem, "errorMessage"));
            parcel.writeString((String)InjectionUtil.getField(String.class, com.pelvobex.lib.model.giftsmodel.PersonalizationItem.class, personalizationitem, "value"));
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public PersonalizationItem getParcel()
    {
        return personalizationItem$$0;
    }

    public static PersonalizationItem read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity))
        {
            PersonalizationItem personalizationitem = new PersonalizationItem();
            // Reserving before the fields are read follows PersonalizationCall's read; the written
            // identity is recorded once the item is complete.
            int reservation = identityMap.reserve();
            identityMap.put(reservation, personalizationitem);
            InjectionUtil.setField(com.pelvobex.lib.model.giftsmodel.PersonalizationItem.class, personalizationitem, "personalizationId", parcel.readString());
            InjectionUtil.setField(com.pelvobex.lib.model.giftsmodel.PersonalizationItem.class, personalizationitem, "errorMessage", parcel.readString());
            InjectionUtil.setField(com.pelvobex.lib.model.giftsmodel.PersonalizationItem.class, personalizationitem, "value", parcel.readString());
            identityMap.put(identity, personalizationitem);
            return personalizationitem;
        } else
        {
            // An identity that is known but only reserved means the item is still being built, so
            // this throws rather than return it.
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            // Returns the instance restored earlier, so shared references stay shared.
            return (PersonalizationItem)identityMap.get(identity);
        }
    }
}
