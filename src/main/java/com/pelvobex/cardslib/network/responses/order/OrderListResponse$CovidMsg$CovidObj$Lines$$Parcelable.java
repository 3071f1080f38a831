/*
 * Parcels one Lines entry as an identity int followed by seven strings: topMargin, spacing, color,
 * size, lineHeight, content and font. read fills the fields in that same order. Lines has no
 * nested objects, so an entry is complete once its strings are read.
 */
package com.pelvobex.cardslib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable
    implements Parcelable, ParcelWrapper<OrderListResponse.CovidMsg.CovidObj.Lines>
{

    private OrderListResponse.CovidMsg.CovidObj.Lines lines;
    public static final Parcelable.Creator<OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable> CREATOR = new Parcelable.Creator<OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable>() {


        @Override
        public OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable createFromParcel(Parcel parcel) {
            // Each standalone unparcel gets its own map, so identities restart for every parcel.
            return new OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable(OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable.read(parcel, (new IdentityCollection())));
        }

        @Override
        public OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable[] newArray(int size) {
            return new OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable[size] ;
        }

    }
    ;

    public OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable(OrderListResponse.CovidMsg.CovidObj.Lines line) {
        lines = line;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(lines, parcel, flags, (new IdentityCollection()));
    }

    public static void write(OrderListResponse.CovidMsg.CovidObj.Lines line, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(line);
        // The entry was seen before in this parcel, so only its identity is written, and the
        // reader reuses the earlier instance.
        if (identity  != -1 ) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(line));
            // The write order is the wire format, so inserting a field requires a matching
            // readString at the same position in read. writeString accepts null and readString
            // returns it, so a missing value survives the round trip as null.
            parcel.writeString(line.topMargin);
            parcel.writeString(line.spacing);
            parcel.writeString(line.color);
            parcel.writeString(line.size);
            parcel.writeString(line.lineHeight);
            parcel.writeString(line.content);
            parcel.writeString(line.font);
        }
    }

    @Override
    public int describeContents() {
        return  0 ;
    }

    @Override
    public OrderListResponse.CovidMsg.CovidObj.Lines getParcel() {
        return lines;
    }

    public static OrderListResponse.CovidMsg.CovidObj.Lines read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity names an object that is still being read. Returning it would
            // hand back empty fields, so the read stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse.CovidMsg.CovidObj.Lines) identityMap.get(identity));
        }
        // The new line is held under a reserved key first and recorded under the stream's identity
        // at the end, the same as the other readers.
        int key = identityMap.reserve();
        OrderListResponse.CovidMsg.CovidObj.Lines line = new OrderListResponse.CovidMsg.CovidObj.Lines();
        identityMap.put(key, line);
        line.topMargin = parcel.readString();
        line.spacing = parcel.readString();
        line.color = parcel.readString();
        line.size = parcel.readString();
        line.lineHeight = parcel.readString();
        line.content = parcel.readString();
        line.font = parcel.readString();
        identityMap.put(identity, line);
        return line;
    }
}
