/*
 * Converts an OrderListResponse to and from an Android Parcel with the Parceler runtime. write
 * emits an identity int and then every field in a fixed order, handing the nested message and each
 * past order to their own wrappers with the same IdentityCollection; read consumes the ints and
 * strings in exactly that order and rebuilds the object. The identity collection lets an instance
 * that appears twice in one graph be written once and restored as one shared object, so any change
 * to the order in write must be mirrored in read.
 */
package com.pelvobex.lib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderListResponse$$Parcelable
        implements Parcelable, ParcelWrapper<OrderListResponse>
{

    private OrderListResponse orderListResponse$$0;
    /**
     * Android looks this field up by the name CREATOR; each unparcel starts a fresh
     * IdentityCollection, so identities only match within one parcel.
     */
    public final static Creator<OrderListResponse$$Parcelable> CREATOR = new Creator<OrderListResponse$$Parcelable>() {


        @Override
        public OrderListResponse$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new OrderListResponse$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
        }

        @Override
        public OrderListResponse$$Parcelable[] newArray(int size) {
            return new OrderListResponse$$Parcelable[size] ;
        }
    };

    public OrderListResponse$$Parcelable(OrderListResponse orderListResponse$$2) {
        orderListResponse$$0 = orderListResponse$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per call means shared instances are only detected inside this
        // one write.
        write(orderListResponse$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(OrderListResponse orderListResponse, Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$1) {
        // getKey yields -1 when this instance has not been written yet in this pass; otherwise
        // only its identity int is emitted and the fields are skipped, and read resolves that int
        // back to the earlier instance.
        int identity$$0 = identityMap$$1.getKey(orderListResponse);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put registers the instance and returns the identity that is written ahead of the
            // fields.
            parcel$$1 .writeInt(identityMap$$1.put(orderListResponse));
            parcel$$1 .writeInt(orderListResponse.pageCount);
            parcel$$1 .writeInt(orderListResponse.perPage);
            OrderListResponse$CovidMsg$$Parcelable.write(orderListResponse.covidMsg, parcel$$1 , flags, identityMap$$1);
            parcel$$1 .writeInt(orderListResponse.orderCount);
            parcel$$1 .writeInt(orderListResponse.orderCountCanceled);
            // A null list is encoded as -1 and a non-null one as its size followed by that many
            // PastOrder records, e.g. two orders write 2 then two records; an empty list writes 0,
            // so read can tell null from empty.
            if (orderListResponse.orders == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(orderListResponse.orders.size());
                Iterator<PastOrder> iternal$$0 = orderListResponse.orders.iterator();
                while (iternal$$0 .hasNext()) {
                    PastOrder$$Parcelable.write(iternal$$0 .next(), parcel$$1 , flags, identityMap$$1);
                }
            }
            parcel$$1 .writeInt(orderListResponse.page);
            parcel$$1 .writeString(orderListResponse.result);
            parcel$$1 .writeString(orderListResponse.reference);
            // threadKey is fetched by name from DefaultResponse through InjectionUtil rather than
            // by direct access, so renaming that field there breaks parceling at run time.
            parcel$$1 .writeString(InjectionUtil.getField(String.class, DefaultResponse.class, orderListResponse, "threadKey"));
            // Booleans travel as 1 or 0.
            parcel$$1 .writeInt((orderListResponse.success? 1: 0));
            parcel$$1 .writeInt(orderListResponse.errorCode);
            parcel$$1 .writeString(orderListResponse.echo);
            parcel$$1 .writeString(orderListResponse.message);
            parcel$$1 .writeString(orderListResponse.title);
        }
    }

    @Override
    public OrderListResponse getParcel() {
        return orderListResponse$$0;
    }

    public static OrderListResponse read(Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$2 .readInt();
        // A known identity either points at a finished object, which is returned as the shared
        // instance, or at one still being built, in which case Parceler throws.
        if (identityMap$$2 .containsKey(identity$$1)) {
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse) identityMap$$2 .get(identity$$1));
        }
        // The empty object is stored under a reserved slot before its fields are read, and again
        // under the identity from the stream once complete.
        int index$$1 = identityMap$$2 .reserve();
        OrderListResponse orderListResponse = new OrderListResponse();
        identityMap$$2 .put(index$$1, orderListResponse);
        orderListResponse.pageCount = parcel$$2 .readInt();
        orderListResponse.perPage = parcel$$2 .readInt();
        orderListResponse.covidMsg = OrderListResponse$CovidMsg$$Parcelable.read(parcel$$2, identityMap$$2);
        orderListResponse.orderCount = parcel$$2 .readInt();
        orderListResponse.orderCountCanceled = parcel$$2 .readInt();
        int count$$0 = parcel$$2 .readInt();
        List<PastOrder> list$$0;
        // A negative count restores null, matching the -1 written for a null list; otherwise the
        // list is presized and filled in stream order.
        if (count$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<PastOrder>(count$$0);
            for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
                list$$0 .add(PastOrder$$Parcelable.read(parcel$$2, identityMap$$2));
            }
        }
        orderListResponse.orders = list$$0;
        orderListResponse.page = parcel$$2 .readInt();
        orderListResponse.result = parcel$$2 .readString();
        orderListResponse.reference = parcel$$2 .readString();
        InjectionUtil.setField(DefaultResponse.class, orderListResponse, "threadKey", parcel$$2 .readString());
        // Only exactly 1 reads as true; any other value gives false.
        orderListResponse.success = (parcel$$2 .readInt() == 1);
        orderListResponse.errorCode = parcel$$2 .readInt();
        orderListResponse.echo = parcel$$2 .readString();
        orderListResponse.message = parcel$$2 .readString();
        orderListResponse.title = parcel$$2 .readString();
        identityMap$$2 .put(identity$$1, orderListResponse);
        return orderListResponse;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
