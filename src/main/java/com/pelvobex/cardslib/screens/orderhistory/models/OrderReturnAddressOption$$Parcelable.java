/*
 * Lets an OrderReturnAddressOption travel inside an Android Parcel. Each instance is written as an
 * integer key followed by its fields in the order defaultValue, id, title. An IdentityCollection
 * shared by a single write or read maps instances to keys. A repeated instance is therefore
 * written only as its key and read back as the same object, not as a copy.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderReturnAddressOption$$Parcelable
    implements Parcelable, ParcelWrapper<OrderReturnAddressOption>
{

    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<OrderReturnAddressOption$$Parcelable> CREATOR = new Creator<OrderReturnAddressOption$$Parcelable>() {
        @Override
        public OrderReturnAddressOption$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a fresh IdentityCollection, so keys from one parcel never
            // resolve against another.
            return new OrderReturnAddressOption$$Parcelable(OrderReturnAddressOption$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public OrderReturnAddressOption$$Parcelable[] newArray(int size) {
            return new OrderReturnAddressOption$$Parcelable[size] ;
        }
    }
;
    private OrderReturnAddressOption orderReturnAddressOption;

    public OrderReturnAddressOption$$Parcelable(OrderReturnAddressOption orderReturnAddressOption) {
        this.orderReturnAddressOption = orderReturnAddressOption;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        write(orderReturnAddressOption, out, flags, new IdentityCollection());
    }

    /**
     * Calling identityMap.getKey returns -1 when the instance has no key yet. In that case put
     * assigns a new key, which is written ahead of the fields.
     */
    public static void write(OrderReturnAddressOption orderReturnAddressOption, Parcel parcel, int i, IdentityCollection identityMap) {
        int key = identityMap .getKey(orderReturnAddressOption);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap .put(orderReturnAddressOption));
            // Stored as an int: true becomes 1 and false becomes 0.
            parcel.writeInt(((orderReturnAddressOption.defaultValue? 1: 0)));
            parcel.writeString(orderReturnAddressOption.id);
            parcel.writeString(orderReturnAddressOption.title);
        }
    }

    @Override
    public OrderReturnAddressOption getParcel() {
        return orderReturnAddressOption;
    }

    /**
     * Reading a key that is already present returns the stored instance. Reading a key that is
     * still reserved means the object is needed before it is finished, and deserialization stops
     * with ParcelerRuntimeException.
     */
    public static OrderReturnAddressOption read(Parcel parcel, IdentityCollection identityMap) {
        int i = parcel.readInt();
        if (identityMap .containsKey(i)) {
            if (identityMap .isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OrderReturnAddressOption) identityMap .get(i);
        } else {
            // The reservation is filled with the new object before its fields are read, which
            // keeps the collection's numbering in step with the keys that write assigned.
            int reservation = identityMap .reserve();
            OrderReturnAddressOption orderReturnAddressOption = new OrderReturnAddressOption();
            identityMap .put(reservation, orderReturnAddressOption);
            // The field order must match write exactly (boolean, id, title). Swapping id and title
            // would silently exchange their values, and only an int of 1 reads back as true.
            orderReturnAddressOption.defaultValue = (parcel.readInt() == 1);
            orderReturnAddressOption.id = parcel.readString();
            orderReturnAddressOption.title = parcel.readString();
            // Registers the object under the parcel's key, so later references to that key within
            // this read return this instance.
            identityMap .put(i, orderReturnAddressOption);
            return orderReturnAddressOption;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
