/*
 * Parcels a CovidMsg as an identity int followed by its three CovidObj children, normal, s8 and
 * ipad, each delegated to the CovidObj wrapper with the caller's IdentityCollection. read must
 * consume the children in exactly that order. When this is called from the OrderListResponse
 * wrapper the map is shared, so a CovidObj used in two slots is written once and read back as one
 * instance.
 */
package com.pelvobex.cardslib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderListResponse$CovidMsg$$Parcelable
    implements Parcelable, ParcelWrapper<OrderListResponse.CovidMsg>
{

    private OrderListResponse.CovidMsg covidMsg;
    public static final Parcelable.Creator<OrderListResponse$CovidMsg$$Parcelable> CREATOR = new Parcelable.Creator<OrderListResponse$CovidMsg$$Parcelable>() {


        @Override
        public OrderListResponse$CovidMsg$$Parcelable createFromParcel(Parcel parcel) {
            // A standalone unparcel uses its own empty map, so nothing is shared with an enclosing
            // response.
            return new OrderListResponse$CovidMsg$$Parcelable(OrderListResponse$CovidMsg$$Parcelable.read(parcel, (new IdentityCollection())));
        }

        @Override
        public OrderListResponse$CovidMsg$$Parcelable[] newArray(int size) {
            return new OrderListResponse$CovidMsg$$Parcelable[size] ;
        }

    }
    ;

    public OrderListResponse$CovidMsg$$Parcelable(OrderListResponse.CovidMsg msg) {
        covidMsg = msg;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(covidMsg, parcel, flags, (new IdentityCollection()));
    }

    public static void write(OrderListResponse.CovidMsg msg, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(msg);
        // The message was already written in this parcel, so only the identity int goes out, and
        // read returns the earlier instance.
        if (identity  != -1 ) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(msg));
            // All three children share one type, so swapping two of these lines without swapping
            // their read counterparts would silently restore children into the wrong slots.
            OrderListResponse$CovidMsg$CovidObj$$Parcelable.write(msg.normal, parcel, flags, identityMap);
            OrderListResponse$CovidMsg$CovidObj$$Parcelable.write(msg.s8, parcel, flags, identityMap);
            OrderListResponse$CovidMsg$CovidObj$$Parcelable.write(msg.ipad, parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return  0 ;
    }

    @Override
    public OrderListResponse.CovidMsg getParcel() {
        return covidMsg;
    }

    public static OrderListResponse.CovidMsg read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse.CovidMsg) identityMap.get(identity));
        }
        int key = identityMap.reserve();
        OrderListResponse.CovidMsg msg = new OrderListResponse.CovidMsg();
        // The empty msg is stored under a reserved key before its children are read, and under the
        // stream's identity only after all three are set.
        identityMap.put(key, msg);
        msg.normal = OrderListResponse$CovidMsg$CovidObj$$Parcelable.read(parcel, identityMap);
        msg.s8 = OrderListResponse$CovidMsg$CovidObj$$Parcelable.read(parcel, identityMap);
        msg.ipad = OrderListResponse$CovidMsg$CovidObj$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, msg);
        return msg;
    }
}
