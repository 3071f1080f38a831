/*
 * Converts an OrderItem to and from an Android Parcel. The static write and read walk the same
 * field sequence, and a shared IdentityCollection is started fresh by writeToParcel or
 * createFromParcel. The personalizations list is delegated entry by entry to
 * Personalization$$Parcelable with that collection, so repeated instances within one parcel are
 * written once and come back shared. The boolean isCanceled travels as an int.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.cart.Personalization;
import com.pelvobex.lib.model.cart.Personalization$$Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class OrderItem$$Parcelable
        implements Parcelable, ParcelWrapper<OrderItem>
{

    /**
     * Android finds this CREATOR by name. Each rebuild starts with an empty IdentityCollection, so
     * references are shared only inside one parcel.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<OrderItem$$Parcelable> CREATOR = new Creator<OrderItem$$Parcelable>() {


                public OrderItem$$Parcelable createFromParcel(Parcel parcel$$1) {
                    return new OrderItem$$Parcelable(OrderItem$$Parcelable.read(parcel$$1, new IdentityCollection()));
                }

                public OrderItem$$Parcelable[] newArray(int size) {
                    return new OrderItem$$Parcelable[size] ;
                }

            }
    ;
    /**
     * The item this wrapper carries; getParcel returns this same reference.
     */
    private OrderItem wrappedItem;

    public OrderItem$$Parcelable(OrderItem item$$4) {
        wrappedItem = item$$4;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(wrappedItem, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * The key is written first. A key the collection already knows is written alone, and read
     * hands back the same earlier instance. A new item is registered, and its key is followed by
     * all its fields.
     */
    public static void write(OrderItem orderItem, Parcel parcel$$0, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(orderItem);
        if (identity$$1 != -1) {
            parcel$$0.writeInt(identity$$1);
        } else {
            parcel$$0.writeInt(identity$$0.put(orderItem));
            // A null list is written as -1 and an empty list as 0, so read restores null and empty
            // lists as distinct values.
            if (orderItem.personalizations == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(orderItem.personalizations.size());
                for (Personalization personalization$$1 : orderItem.personalizations) {
                    Personalization$$Parcelable.write(personalization$$1, parcel$$0, flags, identity$$0);
                }
            }
            // After the list, the order is quantity, product_type, isCanceled, item_id,
            // product_id, title, thumbnail_url, configuration_id. read must follow this same
            // sequence.
            parcel$$0.writeInt(orderItem.quantity);
            parcel$$0.writeInt(orderItem.product_type);
            // true is stored as 1 and false as 0.
            if ((orderItem.isCanceled) == true) {
                parcel$$0.writeInt(1);
            } else {
                parcel$$0.writeInt(0);
            }
            parcel$$0.writeInt(orderItem.item_id);
            parcel$$0.writeInt(orderItem.product_id);
            parcel$$0.writeString(orderItem.title);
            parcel$$0.writeString(orderItem.thumbnail_url);
            parcel$$0.writeInt(orderItem.configuration_id);
        }
    }

    @SuppressWarnings("unchecked")
    public OrderItem getParcel() {
        return wrappedItem;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write. A key seen earlier in this parcel returns that instance, unless the key is
     * still reserved, in which case an instance-loop exception ends the read.
     */
    public static OrderItem read(Parcel parcel$$2, IdentityCollection identity$$2) {
        ArrayList<Personalization> personalizations$$3;
        int __parcelableId$$0 = parcel$$2.readInt();
        if (identity$$2.containsKey(__parcelableId$$0)) {
            if (identity$$2.isReserved(__parcelableId$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (OrderItem) identity$$2.get(__parcelableId$$0);
            }
        } else {
            // The item is put under a freshly reserved key before any field is read, then under
            // the parcel's key once it is fully populated.
            int identity$$3 = identity$$2.reserve();
            OrderItem orderItem$$2 = new OrderItem();
            identity$$2.put(identity$$3, orderItem$$2);
            int personalizations$$2 = parcel$$2.readInt();
            if (personalizations$$2 < 0) {
                personalizations$$3 = null;
            } else {
                // The stored count sizes the list; a count of 2 reads two Personalization entries,
                // each through the same collection.
                personalizations$$3 = new ArrayList<Personalization>(personalizations$$2);
                for (int personalizations$$0 = 0; personalizations$$0 < personalizations$$2; personalizations$$0++) {
                    personalizations$$3.add(Personalization$$Parcelable.read(parcel$$2, identity$$2));
                }
            }
            orderItem$$2.personalizations = personalizations$$3;
            orderItem$$2.quantity = parcel$$2.readInt();
            orderItem$$2.product_type = parcel$$2.readInt();
            // Only a stored 1 gives true, and any other value reads as false.
            orderItem$$2.isCanceled = parcel$$2.readInt() == 1;
            orderItem$$2.item_id = parcel$$2.readInt();
            orderItem$$2.product_id = parcel$$2.readInt();
            orderItem$$2.title = parcel$$2.readString();
            orderItem$$2.thumbnail_url = parcel$$2.readString();
            orderItem$$2.configuration_id = parcel$$2.readInt();
            identity$$2.put(__parcelableId$$0, orderItem$$2);
            return orderItem$$2;
        }
    }

}
