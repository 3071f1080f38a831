/*
 * Parcels an OrderListResponse.CovidMsg.CovidObj.Lines for the Parceler runtime as an identity int
 * followed by seven strings: top margin, spacing, color, size, line height, content and font.
 * write and read list these in the same order, and since every field is a String there is no
 * nested wrapper, only the identity handling.
 */
package com.pelvobex.lib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable
        implements Parcelable, ParcelWrapper<OrderListResponse.CovidMsg.CovidObj.Lines>
{

    private OrderListResponse.CovidMsg.CovidObj.Lines lines$$0;
    /**
     * Android finds this field by name to rebuild the wrapper; each unparcel uses a fresh
     * IdentityCollection.
     */
    public final static Creator<OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable> CREATOR = new Creator<OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable>() {


        @Override
        public OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable createFromParcel(Parcel parcel$$12) {
            return new OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable(read(parcel$$12, new org.parceler.IdentityCollection()));
        }

        @Override
        public OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable[] newArray(int size) {
            return new OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable[size] ;
        }
    };

    public OrderListResponse$CovidMsg$CovidObj$Lines$$Parcelable(OrderListResponse.CovidMsg.CovidObj.Lines lines$$2) {
        lines$$0 = lines$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$10, int flags) {
        write(lines$$0, parcel$$10, flags, new org.parceler.IdentityCollection());
    }

    public static void write(OrderListResponse.CovidMsg.CovidObj.Lines lines, Parcel parcel$$11, int flags, org.parceler.IdentityCollection identityMap$$8) {
        int identity$$6 = identityMap$$8 .getKey(lines);
        // When getKey finds the instance already written in this pass, only its identity int goes
        // out and the seven strings are skipped.
        if (identity$$6 != -1) {
            parcel$$11 .writeInt(identity$$6);
        } else {
            parcel$$11 .writeInt(identityMap$$8 .put(lines));
            // read takes strings in this exact sequence; because all seven share one type,
            // swapping two writes would swap those values without any error.
            parcel$$11 .writeString(lines.topMargin);
            parcel$$11 .writeString(lines.spacing);
            parcel$$11 .writeString(lines.color);
            parcel$$11 .writeString(lines.size);
            parcel$$11 .writeString(lines.lineHeight);
            parcel$$11 .writeString(lines.content);
            parcel$$11 .writeString(lines.font);
        }
    }

    @Override
    public OrderListResponse.CovidMsg.CovidObj.Lines getParcel() {
        return lines$$0;
    }

    public static OrderListResponse.CovidMsg.CovidObj.Lines read(Parcel parcel$$13, org.parceler.IdentityCollection identityMap$$9) {
        int identity$$7 = parcel$$13 .readInt();
        if (identityMap$$9 .containsKey(identity$$7)) {
            // A reserved identity means the object is still mid-read; Parceler throws its
            // instance-loop error instead of returning it.
            if (identityMap$$9 .isReserved(identity$$7)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse.CovidMsg.CovidObj.Lines) identityMap$$9 .get(identity$$7));
        }
        // The fresh object is stored under a reserved slot before its strings are read and under
        // the stream identity afterwards.
        int index$$7 = identityMap$$9 .reserve();
        OrderListResponse.CovidMsg.CovidObj.Lines lines = new OrderListResponse.CovidMsg.CovidObj.Lines();
        identityMap$$9 .put(index$$7, lines);
        lines.topMargin = parcel$$13 .readString();
        lines.spacing = parcel$$13 .readString();
        lines.color = parcel$$13 .readString();
        lines.size = parcel$$13 .readString();
        lines.lineHeight = parcel$$13 .readString();
        lines.content = parcel$$13 .readString();
        lines.font = parcel$$13 .readString();
        identityMap$$9 .put(identity$$7, lines);
        return lines;
    }

    @Override
    public int describeContents() {
        // Zero tells Android no file descriptors or similar special objects are inside.
        return  0;
    }

}
