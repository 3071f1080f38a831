package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.e;

/**
 * Wraps a Quantity for an Android Parcel. Its layout is an int identity followed, on first write
 * only, by the int "show" field.
 */
public class CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable implements Parcelable, e<CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel is read with a new identityMap, just as each writeToParcel writes with
            // one.
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable.read(parcel, new a_2()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity) {
        this.quantity$$0 = quantity;
    }

    /**
     * No file descriptors are written, so 0 is reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.quantity$$0, parcel, flags, new a_2());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity, Parcel parcel, int flags, a_2 identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.b(quantity);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.a(quantity));
            // Read consumes the identity and then this int in the same sequence. Reordering or
            // adding fields must be mirrored there.
            parcel.writeInt(b_2.a(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity.class, quantity, "show").intValue());
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity getParcel() {
        return this.quantity$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        if(identityMap.a(identity)) {
            if(identityMap.b(identity)) {
                // Per the exception message, an identity still under construction ends
                // deserialization here instead of yielding a partial Quantity.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity)identityMap.c(identity);
            }
        } else {
            int reservation = identityMap.a();
            CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity = new CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity();
            // The instance is recorded under the reservation before "show" is read, and under its
            // parcel identity afterwards.
            identityMap.a(reservation, quantity);
            b_2.a(CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity.class, quantity, "show", Integer.valueOf(parcel.readInt()));
            identityMap.a(identity, quantity);
            return quantity;
        }
    }
}
