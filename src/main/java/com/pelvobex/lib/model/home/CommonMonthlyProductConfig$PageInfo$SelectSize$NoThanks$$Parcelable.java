package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.e;

/**
 * Wraps a NoThanks for an Android Parcel. The layout is one int identity, then its int "show"
 * field only when that identity is written for the first time.
 */
public class CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable implements Parcelable, e<CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks noThanks$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable createFromParcel(Parcel parcel) {
            // Decoding begins with a new identityMap, just as writeToParcel begins encoding with
            // one.
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable.read(parcel, new a_2()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks thanks) {
        this.noThanks$$0 = thanks;
    }

    /**
     * Returns 0 because nothing but ints is written, no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.noThanks$$0, parcel, flags, new a_2());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks thanks, Parcel parcel, int flags, a_2 identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.b(thanks);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.a(thanks));
            // The single field follows the identity. read expects exactly this int in this
            // position, so the two methods change together.
            parcel.writeInt(b_2.a(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks.class, thanks, "show").intValue());
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks getParcel() {
        return this.noThanks$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        if(identityMap.a(identity)) {
            if(identityMap.b(identity)) {
                // Per the message, this branch is hit when an identity is still being built. It
                // aborts rather than returning an incomplete NoThanks.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks)identityMap.c(identity);
            }
        } else {
            int reservation = identityMap.a();
            CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks thanks = new CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks();
            // The new instance is recorded under the reservation before "show" is read, and under
            // the parcel's identity after.
            identityMap.a(reservation, thanks);
            b_2.a(CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks.class, thanks, "show", Integer.valueOf(parcel.readInt()));
            identityMap.a(identity, thanks);
            return thanks;
        }
    }
}
