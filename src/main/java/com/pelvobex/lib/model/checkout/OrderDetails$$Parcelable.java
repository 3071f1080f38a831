/*
 * Moves an OrderDetails through an Android Parcel. OrderDetails declares no fields, so the record
 * is a single identity int that write puts and read resolves, either to an instance already built
 * under the same IdentityCollection or to a new one. writeToParcel and createFromParcel each open
 * a fresh collection.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for OrderDetails. read takes the fields in the order write puts them.
 */
public class OrderDetails$$Parcelable implements Parcelable, ParcelWrapper<OrderDetails> {

    private OrderDetails orderDetails$$0;

    public OrderDetails$$Parcelable(OrderDetails orderDetails) {
        this.orderDetails$$0 = orderDetails;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(orderDetails$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: writing one OrderDetails twice under a single collection puts a new id the first
     * time and that same id the second, so read yields one shared object.
     */
    public static void write(OrderDetails orderDetails, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(orderDetails);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(orderDetails));

        }
    }

    @Override
    public OrderDetails getParcel() {
        return orderDetails$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static OrderDetails read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A known but reserved id points at an instance still being built, so read throws.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OrderDetails) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        // Created with the no-argument constructor; with no fields to read, it is mapped under the
        // parcel's id right after the reservation.
        OrderDetails orderDetails = new OrderDetails();
        identityMap.put(reservation, orderDetails);

        identityMap.put(id, orderDetails);
        return orderDetails;
    }

    public static final Parcelable.Creator<OrderDetails$$Parcelable> CREATOR = new Parcelable.Creator<OrderDetails$$Parcelable>() {
        @Override
        public OrderDetails$$Parcelable createFromParcel(Parcel parcel) {
            return new OrderDetails$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public OrderDetails$$Parcelable[] newArray(int size) {
            return new OrderDetails$$Parcelable[size];
        }
    };
}
