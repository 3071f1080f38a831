/*
 * Converts an Orders entry to and from an Android Parcel. The static write and read handle its
 * fields in one fixed order. The nested orderInfo is handed inline to
 * IndividualOrderResponse$$Parcelable with the same IdentityCollection, so a response shared by
 * two entries in one parcel is written once. writeToParcel and CREATOR.createFromParcel each start
 * a new collection.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Orders$$Parcelable
        implements Parcelable, ParcelWrapper<Orders>
{

    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<Orders$$Parcelable> CREATOR = new Creator<Orders$$Parcelable>() {


                public Orders$$Parcelable createFromParcel(Parcel parcel$$1) {
                    return new Orders$$Parcelable(Orders$$Parcelable.read(parcel$$1, new IdentityCollection()));
                }

                public Orders$$Parcelable[] newArray(int size) {
                    return new Orders$$Parcelable[size] ;
                }

            }
    ;
    /**
     * The entry this wrapper carries; getParcel returns this same reference.
     */
    private Orders wrappedOrders;

    public Orders$$Parcelable(Orders orders$$4) {
        wrappedOrders = orders$$4;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(wrappedOrders, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * A key the collection already holds is written alone, and read returns the instance built
     * earlier. A new entry gets its key followed by date, id_display, status_display, orderInfo,
     * id, dateTimestamp and status.
     */
    public static void write(Orders orders, Parcel parcel$$0, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(orders);
        if (identity$$1 != -1) {
            parcel$$0.writeInt(identity$$1);
        } else {
            parcel$$0.writeInt(identity$$0.put(orders));
            parcel$$0.writeString(orders.date);
            parcel$$0.writeString(orders.id_display);
            parcel$$0.writeString(orders.status_display);
            // orderInfo is written inline at this point with the shared collection, and read must
            // decode it at the same position: after status_display and before id.
            IndividualOrderResponse$$Parcelable.write(orders.orderInfo, parcel$$0, flags, identity$$0);
            parcel$$0.writeInt(orders.id);
            parcel$$0.writeLong(orders.dateTimestamp);
            parcel$$0.writeString(orders.status);
        }
    }

    @SuppressWarnings("unchecked")
    public Orders getParcel() {
        return wrappedOrders;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write. An already-read key returns the earlier instance, and a key that is still
     * reserved raises the instance-loop exception.
     */
    public static Orders read(Parcel parcel$$2, IdentityCollection identity$$2) {
        int __parcelableId$$0 = parcel$$2.readInt();
        if (identity$$2.containsKey(__parcelableId$$0)) {
            if (identity$$2.isReserved(__parcelableId$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Orders) identity$$2.get(__parcelableId$$0);
            }
        } else {
            // The entry is put under a freshly reserved key before its fields and nested orderInfo
            // are read, and under the parcel's key once complete.
            int identity$$3 = identity$$2.reserve();
            Orders orders$$2 = new Orders();
            identity$$2.put(identity$$3, orders$$2);
            orders$$2.date = parcel$$2.readString();
            orders$$2.id_display = parcel$$2.readString();
            orders$$2.status_display = parcel$$2.readString();
            orders$$2.orderInfo = IndividualOrderResponse$$Parcelable.read(parcel$$2, identity$$2);
            orders$$2.id = parcel$$2.readInt();
            orders$$2.dateTimestamp = parcel$$2.readLong();
            orders$$2.status = parcel$$2.readString();
            identity$$2.put(__parcelableId$$0, orders$$2);
            return orders$$2;
        }
    }

}
