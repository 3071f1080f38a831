/*
 * Parcels an OrderListResponse.CovidMsg.CovidObj for the Parceler runtime: an identity int, the
 * background color and banner height strings, then the lines list as a count plus one Lines record
 * per entry. write and read walk the fields in the same order and pass one IdentityCollection down
 * to the Lines wrapper, so a Lines instance used twice in one graph comes back as a single shared
 * object.
 */
package com.pelvobex.lib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderListResponse$CovidMsg$CovidObj$$Parcelable
        implements Parcelable, ParcelWrapper<OrderListResponse.CovidMsg.CovidObj>
{

    private OrderListResponse.CovidMsg.CovidObj covidObj$$0;
    /**
     * CREATOR is the name Android looks up when rebuilding; each call starts a fresh
     * IdentityCollection.
     */
    public final static Creator<OrderListResponse$CovidMsg$CovidObj$$Parcelable> CREATOR = new Creator<OrderListResponse$CovidMsg$CovidObj$$Parcelable>() {


        @Override
        public OrderListResponse$CovidMsg$CovidObj$$Parcelable createFromParcel(Parcel parcel$$9) {
            return new OrderListResponse$CovidMsg$CovidObj$$Parcelable(read(parcel$$9, new org.parceler.IdentityCollection()));
        }

        @Override
        public OrderListResponse$CovidMsg$CovidObj$$Parcelable[] newArray(int size) {
            return new OrderListResponse$CovidMsg$CovidObj$$Parcelable[size] ;
        }
    };

    public OrderListResponse$CovidMsg$CovidObj$$Parcelable(OrderListResponse.CovidMsg.CovidObj covidObj$$2) {
        covidObj$$0 = covidObj$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$7, int flags) {
        // A new IdentityCollection here limits shared-instance detection to this single write.
        write(covidObj$$0, parcel$$7, flags, new org.parceler.IdentityCollection());
    }

    public static void write(OrderListResponse.CovidMsg.CovidObj covidObj, Parcel parcel$$8, int flags, org.parceler.IdentityCollection identityMap$$6) {
        int identity$$4 = identityMap$$6 .getKey(covidObj);
        // getKey returns -1 only for an instance not yet written; a repeat is sent as its identity
        // alone with no fields.
        if (identity$$4 != -1) {
            parcel$$8 .writeInt(identity$$4);
        } else {
            parcel$$8 .writeInt(identityMap$$6 .put(covidObj));
            parcel$$8 .writeString(covidObj.backgroundColor);
            parcel$$8 .writeString(covidObj.bannerHeight);
            // null is written as -1; otherwise the size precedes the records, e.g. three lines
            // write 3 then three Lines records, and an empty list writes 0.
            if (covidObj.lines == null) {
                parcel$$8 .writeInt(-1);
            } else {
                parcel$$8 .writeInt(covidObj.lines.size());
                Iterator<OrderListResponse.CovidMsg.CovidObj.Lines> iternal$$2 = covidObj.lines.iterator();
                while (iternal$$2 .hasNext()) {
                    OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable.write(iternal$$2 .next(), parcel$$8, flags, identityMap$$6);
                }
            }
        }
    }

    @Override
    public OrderListResponse.CovidMsg.CovidObj getParcel() {
        return covidObj$$0;
    }

    public static OrderListResponse.CovidMsg.CovidObj read(Parcel parcel$$10, org.parceler.IdentityCollection identityMap$$7) {
        int identity$$5 = parcel$$10 .readInt();
        if (identityMap$$7 .containsKey(identity$$5)) {
            // The identity is known but still reserved, meaning its object has not finished
            // reading, so Parceler aborts with an instance-loop error.
            if (identityMap$$7 .isReserved(identity$$5)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse.CovidMsg.CovidObj) identityMap$$7 .get(identity$$5));
        }
        // The new object is put under a reserved slot first and under the identity from the stream
        // after its fields are set.
        int index$$5 = identityMap$$7 .reserve();
        OrderListResponse.CovidMsg.CovidObj covidObj = new OrderListResponse.CovidMsg.CovidObj();
        identityMap$$7 .put(index$$5, covidObj);
        covidObj.backgroundColor = parcel$$10 .readString();
        covidObj.bannerHeight = parcel$$10 .readString();
        int count$$2 = parcel$$10 .readInt();
        List<OrderListResponse.CovidMsg.CovidObj.Lines> list$$2;
        // Any negative count gives back null, mirroring the -1 written for a null list; zero gives
        // an empty list.
        if (count$$2 < 0) {
            list$$2 = null;
        } else {
            list$$2 = new ArrayList<OrderListResponse.CovidMsg.CovidObj.Lines>(count$$2);
            for (int i$$2 = 0; i$$2 < count$$2; i$$2++) {
                list$$2 .add(OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable.read(parcel$$10, identityMap$$7));
            }
        }
        covidObj.lines = list$$2;
        identityMap$$7 .put(identity$$5, covidObj);
        return covidObj;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
