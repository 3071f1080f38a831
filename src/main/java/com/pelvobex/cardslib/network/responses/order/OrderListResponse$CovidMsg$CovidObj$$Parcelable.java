/*
 * Parcels a CovidObj as an identity int, the backgroundColor and bannerHeight strings, then a
 * length-prefixed list of Lines. Each Lines entry is handed to the Lines wrapper with the same
 * IdentityCollection. read rebuilds the object in that same order, so the two methods must change
 * together. Sizes and colours stay as strings, and nothing here parses them.
 */
package com.pelvobex.cardslib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderListResponse$CovidMsg$CovidObj$$Parcelable
    implements Parcelable, ParcelWrapper<OrderListResponse.CovidMsg.CovidObj>
{

    private OrderListResponse.CovidMsg.CovidObj covidObj;
    public static final Parcelable.Creator<OrderListResponse$CovidMsg$CovidObj$$Parcelable> CREATOR = new Parcelable.Creator<OrderListResponse$CovidMsg$CovidObj$$Parcelable>() {


        @Override
        public OrderListResponse$CovidMsg$CovidObj$$Parcelable createFromParcel(Parcel parcel) {
            return new OrderListResponse$CovidMsg$CovidObj$$Parcelable(OrderListResponse$CovidMsg$CovidObj$$Parcelable.read(parcel, (new IdentityCollection())));
        }

        @Override
        public OrderListResponse$CovidMsg$CovidObj$$Parcelable[] newArray(int size) {
            return new OrderListResponse$CovidMsg$CovidObj$$Parcelable[size] ;
        }

    }
    ;

    public OrderListResponse$CovidMsg$CovidObj$$Parcelable(OrderListResponse.CovidMsg.CovidObj obj) {
        covidObj = obj;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(covidObj, parcel, flags, (new IdentityCollection()));
    }

    public static void write(OrderListResponse.CovidMsg.CovidObj obj, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(obj);
        // An object already in identityMap is written as its identity int alone, and read resolves
        // it to the instance built earlier.
        if (identity  != -1 ) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(obj));
            parcel.writeString(obj.backgroundColor);
            parcel.writeString(obj.bannerHeight);
            // A null lines list is written as -1 and read back as null, which keeps null distinct
            // from an empty list.
            if (obj.lines == null) {
                parcel.writeInt(-1 );
            } else {
                // For two lines the stream holds 2, then each line's identity int and its seven
                // strings. A line object repeated in the list costs only its identity int the
                // second time.
                parcel.writeInt(obj.lines.size());
                Iterator<OrderListResponse.CovidMsg.CovidObj.Lines> iterator  = obj.lines.iterator();
                while (iterator.hasNext()) {
                    OrderListResponse.CovidMsg.CovidObj.Lines line = iterator.next();
                    OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable.write(line, parcel, flags, identityMap);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return  0 ;
    }

    @Override
    public OrderListResponse.CovidMsg.CovidObj getParcel() {
        return covidObj;
    }

    public static OrderListResponse.CovidMsg.CovidObj read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A known identity that is still reserved points at an object whose read has not
            // finished, so it is rejected instead of being returned half-built.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse.CovidMsg.CovidObj) identityMap.get(identity));
        }
        int key = identityMap.reserve();
        OrderListResponse.CovidMsg.CovidObj obj = new OrderListResponse.CovidMsg.CovidObj();
        identityMap.put(key, obj);
        obj.backgroundColor = parcel.readString();
        obj.bannerHeight = parcel.readString();
        int linesSize = parcel.readInt();
        ArrayList<OrderListResponse.CovidMsg.CovidObj.Lines> linesList = null;
        // Any negative size leaves linesList null, while a size of 0 yields an empty ArrayList.
        if (linesSize >= 0) {
            linesList = new ArrayList<OrderListResponse.CovidMsg.CovidObj.Lines>(linesSize);
            for (int i = 0; i<linesSize; i = (i+1)) {
                // Each element read consumes exactly what the matching write produced, so a short
                // or reordered stream shifts every later field.
                linesList.add(OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable.read(parcel, identityMap));
            }
        }
        obj.lines = linesList;
        identityMap.put(identity, obj);
        return obj;
    }
}
