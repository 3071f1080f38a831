/*
 * Copies an OrderListResponse into and out of an Android Parcel through Parceler. write emits an
 * identity int, then the paging counts, the CovidMsg tree, the order counts, the orders list and
 * the inherited DefaultResponse fields. read consumes the same values in the same order, so a
 * change to either sequence must be mirrored in the other. One IdentityCollection is passed down
 * to the nested writers and readers, so an object met twice is stored once and restored as one
 * shared instance.
 */
package com.pelvobex.cardslib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Hands the response to Android code as a Parcelable; getParcel returns the wrapped response after
 * unparcelling.
 */
public class OrderListResponse$$Parcelable
    implements Parcelable, ParcelWrapper<OrderListResponse>
{

    private OrderListResponse orderListResponse;
    public static final Parcelable.Creator<OrderListResponse$$Parcelable> CREATOR = new Parcelable.Creator<OrderListResponse$$Parcelable>() {


        @Override
        public OrderListResponse$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts with an empty IdentityCollection, so shared
            // references are resolved only within one parcel.
            return new OrderListResponse$$Parcelable(OrderListResponse$$Parcelable.read(parcel, (new IdentityCollection())));
        }

        @Override
        public OrderListResponse$$Parcelable[] newArray(int size) {
            return new OrderListResponse$$Parcelable[size] ;
        }

    }
    ;

    public OrderListResponse$$Parcelable(OrderListResponse response) {
        orderListResponse = response;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh map here matches the fresh map used by CREATOR, which keeps writer and reader
        // identity numbering in step.
        write(orderListResponse, parcel, flags, (new IdentityCollection()));
    }

    public static void write(OrderListResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written. Otherwise only its identity int is
        // written, so a PastOrder that appears twice in orders is written in full once and as a
        // bare int the second time.
        int identity = identityMap.getKey(response);
        if (identity  != -1 ) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(response));
            parcel.writeInt(response.pageCount);
            parcel.writeInt(response.perPage);
            OrderListResponse$CovidMsg$$Parcelable.write(response.covidMsg, parcel, flags, identityMap);
            parcel.writeInt(response.orderCount);
            parcel.writeInt(response.orderCountCanceled);
            // A null list is written as size -1 so that read can restore null. An empty list
            // writes 0 and reads back as an empty ArrayList, not null.
            if (response.orders == null) {
                parcel.writeInt(-1 );
            } else {
                parcel.writeInt(response.orders.size());
                Iterator<PastOrder> iterator  = response.orders.iterator();
                while (iterator.hasNext()) {
                    PastOrder pastOrder = iterator.next();
                    PastOrder$$Parcelable.write(pastOrder, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(response.page);
            parcel.writeString(response.result);
            parcel.writeString(response.reference);
            // threadKey is reached by reflection on DefaultResponse by name, so renaming that
            // field still compiles but fails at runtime.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
            // The boolean is stored as 1 or 0, and read treats only 1 as true.
            parcel.writeInt((response.success?0x1 :0x0 ));
            parcel.writeInt(response.errorCode);
            parcel.writeString(response.echo);
            parcel.writeString(response.message);
            parcel.writeString(response.title);
        }
    }

    @Override
    public int describeContents() {
        return  0 ;
    }

    @Override
    public OrderListResponse getParcel() {
        return orderListResponse;
    }

    public static OrderListResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity already seen is a back-reference. If it is still only reserved, the object
        // it names is unfinished, so the read aborts.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse) identityMap.get(identity));
        }
        // The empty instance is registered under a reserved key before any nested read, and under
        // the stream's identity once all fields are set.
        int key = identityMap.reserve();
        OrderListResponse response = new OrderListResponse();
        identityMap.put(key, response);
        response.pageCount = parcel.readInt();
        response.perPage = parcel.readInt();
        response.covidMsg = OrderListResponse$CovidMsg$$Parcelable.read(parcel, identityMap);
        response.orderCount = parcel.readInt();
        response.orderCountCanceled = parcel.readInt();
        int ordersSize = parcel.readInt();
        ArrayList<PastOrder> ordersList = null;
        if (ordersSize >= 0) {
            ordersList = new ArrayList<PastOrder>(ordersSize);
            for (int i = 0; i<ordersSize; i = (i+1)) {
                ordersList.add(PastOrder$$Parcelable.read(parcel, identityMap));
            }
        }
        response.orders = ordersList;
        response.page = parcel.readInt();
        response.result = parcel.readString();
        response.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
        response.success = (parcel.readInt()== 1);
        response.errorCode = parcel.readInt();
        response.echo = parcel.readString();
        response.message = parcel.readString();
        response.title = parcel.readString();
        identityMap.put(identity, response);
        return response;
    }
}
