/*
 * Parcels an OrderListResponse.CovidMsg for the Parceler runtime: write puts an identity int, then
 * the banner text, the normal and s8 objects, the delayed flag and the ipad object, and read takes
 * them back in that same order. The three CovidObj values go through their own wrapper with the
 * shared IdentityCollection, so if two are the same instance, e.g. normal and s8, normal is
 * written in full, s8 only as its identity int, and read hands back one object for both.
 */
package com.pelvobex.lib.network.responses.order;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderListResponse$CovidMsg$$Parcelable
        implements Parcelable, ParcelWrapper<OrderListResponse.CovidMsg>
{

    private OrderListResponse.CovidMsg covidMsg$$0;
    /**
     * Each unparcel builds a fresh IdentityCollection, so identities resolve only within one
     * parcel.
     */
    public final static Creator<OrderListResponse$CovidMsg$$Parcelable> CREATOR = new Creator<OrderListResponse$CovidMsg$$Parcelable>() {


        @Override
        public OrderListResponse$CovidMsg$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new OrderListResponse$CovidMsg$$Parcelable(read(parcel$$6, new org.parceler.IdentityCollection()));
        }

        @Override
        public OrderListResponse$CovidMsg$$Parcelable[] newArray(int size) {
            return new OrderListResponse$CovidMsg$$Parcelable[size] ;
        }
    };

    public OrderListResponse$CovidMsg$$Parcelable(OrderListResponse.CovidMsg covidMsg$$2) {
        covidMsg$$0 = covidMsg$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$4, int flags) {
        write(covidMsg$$0, parcel$$4, flags, new org.parceler.IdentityCollection());
    }

    public static void write(OrderListResponse.CovidMsg covidMsg, Parcel parcel$$5, int flags, org.parceler.IdentityCollection identityMap$$4) {
        int identity$$2 = identityMap$$4 .getKey(covidMsg);
        // -1 from getKey means not yet written in this pass; a known instance is emitted as just
        // its identity.
        if (identity$$2 != -1) {
            parcel$$5 .writeInt(identity$$2);
        } else {
            parcel$$5 .writeInt(identityMap$$4 .put(covidMsg));
            parcel$$5 .writeString(covidMsg.covidBannerText);
            OrderListResponse$CovidMsg$CovidObj$$Parcelable.write(covidMsg.normal, parcel$$5, flags, identityMap$$4);
            OrderListResponse$CovidMsg$CovidObj$$Parcelable.write(covidMsg.s8, parcel$$5, flags, identityMap$$4);
            // The flag sits between s8 and ipad, so read must take its int at the same point.
            parcel$$5 .writeInt((covidMsg.isCovidDelayed? 1: 0));
            OrderListResponse$CovidMsg$CovidObj$$Parcelable.write(covidMsg.ipad, parcel$$5, flags, identityMap$$4);
        }
    }

    @Override
    public OrderListResponse.CovidMsg getParcel() {
        return covidMsg$$0;
    }

    public static OrderListResponse.CovidMsg read(Parcel parcel$$7, org.parceler.IdentityCollection identityMap$$5) {
        int identity$$3 = parcel$$7 .readInt();
        if (identityMap$$5 .containsKey(identity$$3)) {
            // The identity belongs to an object still being built, which Parceler reports as an
            // instance loop.
            if (identityMap$$5 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderListResponse.CovidMsg) identityMap$$5 .get(identity$$3));
        }
        // The new message is registered under a reserved slot before its nested objects are read,
        // then under the stream identity once complete.
        int index$$3 = identityMap$$5 .reserve();
        OrderListResponse.CovidMsg covidMsg = new OrderListResponse.CovidMsg();
        identityMap$$5 .put(index$$3, covidMsg);
        covidMsg.covidBannerText = parcel$$7 .readString();
        covidMsg.normal = OrderListResponse$CovidMsg$CovidObj$$Parcelable.read(parcel$$7, identityMap$$5);
        covidMsg.s8 = OrderListResponse$CovidMsg$CovidObj$$Parcelable.read(parcel$$7, identityMap$$5);
        // Only 1 reads as true.
        covidMsg.isCovidDelayed = (parcel$$7 .readInt() == 1);
        covidMsg.ipad = OrderListResponse$CovidMsg$CovidObj$$Parcelable.read(parcel$$7, identityMap$$5);
        identityMap$$5 .put(identity$$3, covidMsg);
        return covidMsg;
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
