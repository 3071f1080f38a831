/*
 * Converts an Order to and from an Android Parcel. writeToParcel and CREATOR.createFromParcel each
 * start a fresh IdentityCollection and pass it to the static write and read. Those two methods
 * must visit the fields in exactly the same order, because a Parcel stores values without names.
 * Each entry of the statusUpdates list goes through StatusUpdates$$Parcelable with the same
 * collection, so an instance that appears twice within one parcel is written once and comes back
 * as one shared object.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Order$$Parcelable
        implements Parcelable, ParcelWrapper<Order>
{

    /**
     * Android finds this static CREATOR field by name to rebuild the wrapper. Every rebuild gets
     * its own IdentityCollection, so object sharing never spans two separate parcels.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<Order$$Parcelable> CREATOR = new Creator<Order$$Parcelable>() {


                public Order$$Parcelable createFromParcel(Parcel parcel$$1) {
                    return new Order$$Parcelable(Order$$Parcelable.read(parcel$$1, new IdentityCollection()));
                }

                public Order$$Parcelable[] newArray(int size) {
                    return new Order$$Parcelable[size] ;
                }

            }
    ;
    /**
     * The Order this wrapper carries; getParcel returns this same reference.
     */
    private Order wrappedOrder;

    public Order$$Parcelable(Order order$$4) {
        wrappedOrder = order$$4;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(wrappedOrder, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * The key comes first. If the collection already holds this order, only that key is written,
     * and the reader returns the instance it built earlier for the key. Otherwise the order is
     * registered, and its new key is written followed by all its fields.
     */
    public static void write(Order order, Parcel parcel$$0, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(order);
        if (identity$$1 != -1) {
            parcel$$0.writeInt(identity$$1);
        } else {
            parcel$$0.writeInt(identity$$0.put(order));
            // This field sequence is the wire format, and read consumes it in the same order.
            // Swapping two writes here without changing read shifts every later value into the
            // wrong field.
            parcel$$0.writeString(order.id_display);
            parcel$$0.writeLong(order.ordered_timestamp);
            parcel$$0.writeString(order.statusDisplay);
            parcel$$0.writeString(order.header_subtext);
            parcel$$0.writeInt(order.id);
            parcel$$0.writeString(order.header_text);
            parcel$$0.writeString(order.status);
            // A null list is written as -1 and an empty list as 0, so read can tell them apart: a
            // negative count rebuilds null, and 0 rebuilds an empty ArrayList.
            if (order.statusUpdates == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(order.statusUpdates.size());
                for (StatusUpdates statusUpdates$$1 : order.statusUpdates) {
                    StatusUpdates$$Parcelable.write(statusUpdates$$1, parcel$$0, flags, identity$$0);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Order getParcel() {
        return wrappedOrder;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write. A key already in the collection means this order was read earlier in the same
     * parcel, so the existing instance is returned. If that key is still only reserved, the
     * exception reports an instance loop instead.
     */
    public static Order read(Parcel parcel$$2, IdentityCollection identity$$2) {
        ArrayList<StatusUpdates> statusUpdates$$3;
        int __parcelableId$$0 = parcel$$2.readInt();
        if (identity$$2.containsKey(__parcelableId$$0)) {
            if (identity$$2.isReserved(__parcelableId$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Order) identity$$2.get(__parcelableId$$0);
            }
        } else {
            // The new Order is put under a freshly reserved key before any field is read. It is
            // put again under the key read from the parcel once every field is set.
            int identity$$3 = identity$$2.reserve();
            Order order$$2 = new Order();
            identity$$2.put(identity$$3, order$$2);
            order$$2.id_display = parcel$$2.readString();
            order$$2.ordered_timestamp = parcel$$2.readLong();
            order$$2.statusDisplay = parcel$$2.readString();
            order$$2.header_subtext = parcel$$2.readString();
            order$$2.id = parcel$$2.readInt();
            order$$2.header_text = parcel$$2.readString();
            order$$2.status = parcel$$2.readString();
            int statusUpdates$$2 = parcel$$2.readInt();
            if (statusUpdates$$2 < 0) {
                statusUpdates$$3 = null;
            } else {
                // The count written ahead of the elements sizes the list and bounds the loop; a
                // count of 3 reads exactly three StatusUpdates in turn.
                statusUpdates$$3 = new ArrayList<StatusUpdates>(statusUpdates$$2);
                for (int statusUpdates$$0 = 0; statusUpdates$$0 < statusUpdates$$2; statusUpdates$$0++) {
                    statusUpdates$$3.add(StatusUpdates$$Parcelable.read(parcel$$2, identity$$2));
                }
            }
            order$$2.statusUpdates = statusUpdates$$3;
            identity$$2.put(__parcelableId$$0, order$$2);
            return order$$2;
        }
    }

}
