/*
 * Stores the single CustomerInfo flag in an Android Parcel and restores it. read and write track
 * instances in a per-parcel IdentityCollection: the first sighting writes an id and the flag, and
 * a repeat writes only the id, so read can hand back the instance it already built.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CustomerInfo$$Parcelable
    implements Parcelable, ParcelWrapper<CustomerInfo>
{

    public static final Parcelable.Creator<CustomerInfo$$Parcelable> CREATOR = new Parcelable.Creator<CustomerInfo$$Parcelable>() {

        @Override
        public CustomerInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            return new CustomerInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CustomerInfo$$Parcelable[] newArray(int i)
        {
            return new CustomerInfo$$Parcelable[i];
        }

    }
;
    /**
     * The wrapped model, returned unchanged by getParcel and written by writeToParcel.
     */
    private CustomerInfo customerInfo$$0;

    public CustomerInfo$$Parcelable(CustomerInfo customerinfo)
    {
        customerInfo$$0 = customerinfo;
    }

    public static CustomerInfo read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity))
        {
            // The instance is registered under a reserved slot before the flag is read, and under
            // the parcel's id after.
            int reservation = identityMap.reserve();
            CustomerInfo customerinfo = new CustomerInfo();
            identityMap.put(reservation, customerinfo);
            // The boolean arrives as an int; only 1 yields true, matching write's 1-or-0 encoding.
            customerinfo.isMydealsDrawerEnable = parcel.readInt() == 1;
            identityMap.put(identity, customerinfo);
            return customerinfo;
        } else
        {
            // An id that is still reserved means its object is unfinished, so read throws instead
            // of returning it.
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CustomerInfo)identityMap.get(identity);
        }
    }

    public static void write(CustomerInfo customerinfo, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(customerinfo);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(customerinfo));
            parcel.writeInt(customerinfo.isMydealsDrawerEnable ? 1 : 0);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public CustomerInfo getParcel()
    {
        return customerInfo$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(customerInfo$$0, parcel, i, new IdentityCollection());
    }

}
