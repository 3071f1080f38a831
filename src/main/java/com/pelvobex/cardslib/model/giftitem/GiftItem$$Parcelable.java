/*
 * Converts a GiftItem to Android Parcel data and back through Parceler's wrapper contract. write
 * emits an identity key, then the size of data, then each element through
 * GiftItem$GiftItemData$$Parcelable.write. read consumes the same sequence in the same order and
 * rebuilds the list. Both methods pass one IdentityCollection down to the nested element
 * serializers for the whole operation, so an instance met twice is stored once and restored as a
 * single object.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftItem$$Parcelable
    implements Parcelable, ParcelWrapper<GiftItem>
{

    private GiftItem giftItem$$0;
    /**
     * Android looks up this static CREATOR when unparcelling. Each createFromParcel call starts a
     * fresh IdentityCollection, so identity keys never carry over between separate parcels.
     */
    public static final android.os.Parcelable.Creator<GiftItem$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftItem$$Parcelable>() {

        public GiftItem$$Parcelable createFromParcel(Parcel parcel)
        {
            return new GiftItem$$Parcelable(GiftItem$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GiftItem$$Parcelable[] newArray(int size)
        {
            return new GiftItem$$Parcelable[size];
        }

    };

    public GiftItem$$Parcelable(GiftItem giftitem)
    {
        giftItem$$0 = giftitem;
    }

    public int describeContents()
    {
        return 0;
    }

    public GiftItem getParcel()
    {
        return giftItem$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(giftItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftItem giftitem, Parcel parcel, int flags, IdentityCollection identityCollection)
    {
        // getKey yields -1 for an object not yet written in this operation. Any other value means
        // the object was already emitted, so only its key is written and the reader hands back the
        // instance it already built.
        int identity = identityCollection.getKey(giftitem);
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(giftitem));
        // A null list is encoded as size -1, which read maps back to null. An empty list writes 0
        // and comes back as an empty ArrayList, not null.
        if(giftitem.data == null)
        {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(giftitem.data.size());
        for(Iterator iterator = giftitem.data.iterator(); iterator.hasNext(); GiftItem$GiftItemData$$Parcelable.write((GiftItem.GiftItemData)iterator.next(), parcel, flags, identityCollection));
    }

    public static GiftItem read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        if(identityCollection.containsKey(identity))
        {
            if(identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (GiftItem)identityCollection.get(identity);
            }
        }
        // The new GiftItem is registered under a reserved key before its elements are read. It is
        // registered again under the parcel's key only after data is filled.
        int reservedIdentity = identityCollection.reserve();
        GiftItem giftitem = new GiftItem();
        identityCollection.put(reservedIdentity, giftitem);
        int size = parcel.readInt();
        ArrayList arraylist;
        if(size < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList(size);
            for(int index = 0; index < size; index++)
            {
                arraylist.add(GiftItem$GiftItemData$$Parcelable.read(parcel, identityCollection));
            }
        }
        giftitem.data = arraylist;
        identityCollection.put(identity, giftitem);
        return giftitem;
    }

}
