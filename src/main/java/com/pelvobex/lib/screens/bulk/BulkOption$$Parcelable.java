/*
 * Wraps a BulkOption so it can travel through an Android Parcel, writing and reading its ten
 * fields in one fixed order. The static write and read methods share an IdentityCollection: the
 * first time an instance is seen it gets a new integer key followed by its fields, while a repeat
 * instance is written as its key alone, so shared references come back as one object. CREATOR
 * rebuilds the wrapper from a parcel with a fresh identity map, and writeToParcel likewise starts
 * a fresh map for each outgoing write.
 */
package com.pelvobex.lib.screens.bulk;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BulkOption$$Parcelable
    implements Parcelable, ParcelWrapper<BulkOption>
{

    private BulkOption bulkOption;
    public static final Parcelable.Creator<BulkOption$$Parcelable> CREATOR = new Parcelable.Creator() {


        public BulkOption$$Parcelable createFromParcel(Parcel parcel)
        {
            return new BulkOption$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public BulkOption$$Parcelable[] newArray(int size)
        {
            return new BulkOption$$Parcelable[size];
        }

    };

    public BulkOption$$Parcelable(BulkOption bulkoption)
    {
        bulkOption = bulkoption;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(bulkOption, parcel, flags, new IdentityCollection());
    }

    public static void write(BulkOption bulkoption, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // getKey returns -1 when this instance has not yet been written under the current map; any
        // other value means the earlier copy can be referenced by key alone.
        int identity = identityMap.getKey(bulkoption);
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        } else
        {
            // The field order here must match read exactly (discountPercentage, total,
            // discountName and so on); any mismatch would shift every later value into the wrong
            // field.
            int newIdentity = identityMap.put(bulkoption);
            parcel.writeInt(newIdentity);
            parcel.writeDouble(bulkoption.discountPercentage);
            parcel.writeDouble(bulkoption.total);
            parcel.writeString(bulkoption.discountName);
            parcel.writeString(bulkoption.discountCode);
            parcel.writeInt(bulkoption.cardCount);
            parcel.writeDouble(bulkoption.totalPre);
            parcel.writeInt(bulkoption.creditCount);
            parcel.writeString(bulkoption.discountAmount);
            parcel.writeString(bulkoption.type);
            parcel.writeString(bulkoption.discountText);
            return;
        }
    }

    public BulkOption getParcel()
    {
        return bulkOption;
    }

    public static BulkOption read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known key either points to a finished object, which is shared and returned, or to a
        // reservation still being filled, which means the object refers back to itself during
        // construction.
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (BulkOption)identityMap.get(identity);
            }
        }
        // Reserving a slot before reading the fields lets a nested reference to this same key be
        // detected as reserved and rejected above, instead of recursing.
        int reservation = identityMap.reserve();
        BulkOption bulkoption = new BulkOption();
        identityMap.put(reservation, bulkoption);
        bulkoption.discountPercentage = parcel.readDouble();
        bulkoption.total = parcel.readDouble();
        bulkoption.discountName = parcel.readString();
        bulkoption.discountCode = parcel.readString();
        bulkoption.cardCount = parcel.readInt();
        bulkoption.totalPre = parcel.readDouble();
        bulkoption.creditCount = parcel.readInt();
        bulkoption.discountAmount = parcel.readString();
        bulkoption.type = parcel.readString();
        bulkoption.discountText = parcel.readString();
        // Registers the finished instance under the key written by write, so later references to
        // that key in the same parcel resolve to this object.
        identityMap.put(identity, bulkoption);
        return bulkoption;
    }
}
