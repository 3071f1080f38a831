/*
 * Parcels an OrderHistoryListingResponse by writing its list of Orders first and then the fields
 * it inherits from DefaultResponse. The static write and read share one IdentityCollection per
 * top-level parcel and pass it to Orders$$Parcelable for each list entry. The private ordersList
 * and the inherited threadKey are reached through InjectionUtil, while the other inherited fields
 * are used directly. Both methods must agree on the field order.
 */
package com.pelvobex.lib.model.orders;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class OrderHistoryListingResponse$$Parcelable
        implements Parcelable, ParcelWrapper<OrderHistoryListingResponse>
{

    /**
     * Android finds this CREATOR by name. Each createFromParcel call starts a new
     * IdentityCollection, so shared instances are resolved only within a single parcel.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<OrderHistoryListingResponse$$Parcelable> CREATOR = new Creator<OrderHistoryListingResponse$$Parcelable>() {


                public OrderHistoryListingResponse$$Parcelable createFromParcel(Parcel parcel$$1) {
                    return new OrderHistoryListingResponse$$Parcelable(OrderHistoryListingResponse$$Parcelable.read(parcel$$1, new IdentityCollection()));
                }

                public OrderHistoryListingResponse$$Parcelable[] newArray(int size) {
                    return new OrderHistoryListingResponse$$Parcelable[size] ;
                }

            }
    ;
    /**
     * The response this wrapper carries; getParcel returns this same reference.
     */
    private OrderHistoryListingResponse wrappedResponse;

    public OrderHistoryListingResponse$$Parcelable(OrderHistoryListingResponse response$$4) {
        wrappedResponse = response$$4;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(wrappedResponse, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(OrderHistoryListingResponse response, Parcel parcel$$0, int flags, IdentityCollection identity$$0) {
        // A key the collection already knows is written alone, and read returns the earlier
        // instance for it. A new response gets a fresh key followed by its full field list.
        int identity$$1 = identity$$0.getKey(response);
        if (identity$$1 != -1) {
            parcel$$0.writeInt(identity$$1);
        } else {
            parcel$$0.writeInt(identity$$0.put(response));
            // ordersList and threadKey are private, so both sides reach them through InjectionUtil.getField calls
            // rather than field access. The list is fetched three times: once for the null check,
            // once for the size and once to iterate.
            if ((InjectionUtil.getField(new InjectionUtil.GenericType<List<Orders>>(), OrderHistoryListingResponse.class, response, "ordersList")) == null) {
                // -1 marks a null list, and read turns any negative count back into null; an empty
                // list is written as 0 and comes back empty.
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt((InjectionUtil.getField(new InjectionUtil.GenericType<List<Orders>>(), OrderHistoryListingResponse.class, response, "ordersList")).size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<Orders>>(), OrderHistoryListingResponse.class, response, "ordersList").iterator(); iterator.hasNext();) {
                    Orders orders$$2 = (Orders) iterator.next();
                    // Each order is written with the same collection, so an Orders instance that
                    // occurs twice in the list is fully written only once.
                    Orders$$Parcelable.write(orders$$2, parcel$$0, flags, identity$$0);
                }
            }
            // From here on the inherited fields follow in a fixed order: result, reference,
            // threadKey, success, errorCode, echo, message, title. read consumes them in that same
            // sequence.
            parcel$$0.writeString(response.result);
            parcel$$0.writeString(response.reference);
            // threadKey is declared in DefaultResponse, so that class, not the subclass, is given
            // to locate the field.
            parcel$$0.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
            // success becomes 1 or 0. read treats only 1 as true, so any other stored value would
            // come back false.
            if ((response.success) == true) {
                parcel$$0.writeInt(1);
            } else {
                parcel$$0.writeInt(0);
            }
            parcel$$0.writeInt(response.errorCode);
            parcel$$0.writeString(response.echo);
            parcel$$0.writeString(response.message);
            parcel$$0.writeString(response.title);
        }
    }

    @SuppressWarnings("unchecked")
    public OrderHistoryListingResponse getParcel() {
        return wrappedResponse;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write. A key already present returns the instance built earlier in this parcel, but
     * if that key is still reserved, deserialization stops with an instance-loop exception.
     */
    public static OrderHistoryListingResponse read(Parcel parcel$$2, IdentityCollection identity$$2) {
        ArrayList<Orders> ordersList$$2$$2;
        int __parcelableId$$0 = parcel$$2.readInt();
        if (identity$$2.containsKey(__parcelableId$$0)) {
            if (identity$$2.isReserved(__parcelableId$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (OrderHistoryListingResponse) identity$$2.get(__parcelableId$$0);
            }
        } else {
            // The response is put under a freshly reserved key before its list and fields are
            // read. It is put again under the parcel's own key once it is complete.
            int identity$$3 = identity$$2.reserve();
            OrderHistoryListingResponse response$$2 = new OrderHistoryListingResponse();
            identity$$2.put(identity$$3, response$$2);
            int ordersList$$1$$2 = parcel$$2.readInt();
            if (ordersList$$1$$2 < 0) {
                ordersList$$2$$2 = null;
            } else {
                // The count sizes the list; a count of 2 reads two Orders in turn, and either one
                // may resolve to an instance already read earlier.
                ordersList$$2$$2 = new ArrayList<Orders>(ordersList$$1$$2);
                for (int ordersList$$1$$0 = 0; ordersList$$1$$0 < ordersList$$1$$2; ordersList$$1$$0++) {
                    ordersList$$2$$2.add(Orders$$Parcelable.read(parcel$$2, identity$$2));
                }
            }
            // The list is assigned only after all its entries are read, and through setField
            // because the field is private.
            InjectionUtil.setField(OrderHistoryListingResponse.class, response$$2, "ordersList", ordersList$$2$$2);
            response$$2.result = parcel$$2.readString();
            response$$2.reference = parcel$$2.readString();
            // This read sits between reference and success, matching the position where write
            // emitted threadKey.
            InjectionUtil.setField(DefaultResponse.class, response$$2, "threadKey", parcel$$2.readString());
            response$$2.success = parcel$$2.readInt() == 1;
            response$$2.errorCode = parcel$$2.readInt();
            response$$2.echo = parcel$$2.readString();
            response$$2.message = parcel$$2.readString();
            response$$2.title = parcel$$2.readString();
            identity$$2.put(__parcelableId$$0, response$$2);
            return response$$2;
        }
    }

}
