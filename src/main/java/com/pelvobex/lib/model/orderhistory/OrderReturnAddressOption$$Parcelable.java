/*
 * Writes an OrderReturnAddressOption to an Android Parcel and rebuilds it, as the defaultValue
 * flag followed by the id and title strings. writeToParcel and CREATOR.createFromParcel each open
 * a new IdentityCollection and pass it to the static write and read methods. Other wrappers can
 * call those methods with their own collection to share identity tracking across a larger object
 * tree. read depends on consuming values in the same order that write produced them.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderReturnAddressOption$$Parcelable
    implements Parcelable, ParcelWrapper<OrderReturnAddressOption>
{

    /**
     * The wrapped option; the constructor stores it as given and getParcel returns it.
     */
    private OrderReturnAddressOption orderReturnAddressOption$$4;
    public static final android.os.Parcelable.Creator<OrderReturnAddressOption$$Parcelable> CREATOR = new android.os.Parcelable.Creator<OrderReturnAddressOption$$Parcelable>() {


                public OrderReturnAddressOption$$Parcelable createFromParcel(Parcel parcel$$3)
                {
                    return new OrderReturnAddressOption$$Parcelable(OrderReturnAddressOption$$Parcelable.read(parcel$$3, new IdentityCollection()));
                }

                public OrderReturnAddressOption$$Parcelable[] newArray(int size)
                {
                    return new OrderReturnAddressOption$$Parcelable[size];
                }
            }
;

    public OrderReturnAddressOption$$Parcelable(OrderReturnAddressOption orderReturnAddressOption$$2)
    {
        orderReturnAddressOption$$4 = orderReturnAddressOption$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public OrderReturnAddressOption getParcel()
    {
        return orderReturnAddressOption$$4;
    }

    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        write(orderReturnAddressOption$$4, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(OrderReturnAddressOption orderReturnAddressOption$$1, Parcel parcel$$2, int parcelableFlags, IdentityCollection identityMap)
    {
        // On first sighting, put assigns a key, which is written before the fields; a repeat
        // writes only that key. For example, two references to one option in a parcel yield key,
        // 1, id, title for the first and just the key for the second.
        int identity = identityMap.getKey(orderReturnAddressOption$$1);
        if(identity != -1)
        {
            parcel$$2.writeInt(identity);
        } else
        {
            parcel$$2.writeInt(identityMap.put(orderReturnAddressOption$$1));
            // true becomes 1 and false becomes 0. read maps only 1 back to true, so any other int
            // reads as false.
            parcel$$2.writeInt(orderReturnAddressOption$$1.defaultValue ? 1 : 0);
            parcel$$2.writeString(orderReturnAddressOption$$1.id);
            parcel$$2.writeString(orderReturnAddressOption$$1.title);
        }
    }

    public static OrderReturnAddressOption read(Parcel parcel$$4, IdentityCollection identityMap)
    {
        int parcelKey = parcel$$4.readInt();
        OrderReturnAddressOption orderReturnAddressOption$$3;
        if(identityMap.containsKey(parcelKey))
        {
            // A reserved key means the object under it is not yet complete, so reading cannot
            // continue and throws.
            if(identityMap.isReserved(parcelKey))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            orderReturnAddressOption$$3 = (OrderReturnAddressOption)identityMap.get(parcelKey);
        } else
        {
            // The reservation holds a placeholder key while the fields are read. Once the object
            // is complete it is also stored under parcelKey, so later references in the same
            // parcel resolve to it.
            int reservation = identityMap.reserve();
            orderReturnAddressOption$$3 = new OrderReturnAddressOption();
            identityMap.put(reservation, orderReturnAddressOption$$3);
            orderReturnAddressOption$$3.defaultValue = parcel$$4.readInt() == 1;
            orderReturnAddressOption$$3.id = parcel$$4.readString();
            orderReturnAddressOption$$3.title = parcel$$4.readString();
            identityMap.put(parcelKey, orderReturnAddressOption$$3);
        }
        return orderReturnAddressOption$$3;
    }

}
