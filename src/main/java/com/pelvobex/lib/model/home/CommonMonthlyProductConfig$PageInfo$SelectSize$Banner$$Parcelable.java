package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.e;

/**
 * Wraps a Banner for an Android Parcel. The wrapped value goes out as an int identity, followed by
 * its int "show" field only on first appearance.
 */
public class CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable implements Parcelable, e<CommonMonthlyProductConfig.PageInfo.SelectSize.Banner> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable createFromParcel(Parcel parcel) {
            // Reading starts with a new identityMap, mirroring writeToParcel, so each parcel is
            // decoded with its own set of identities.
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable.read(parcel, new a_2()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner) {
        this.banner$$0 = banner;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.banner$$0, parcel, flags, new a_2());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner, Parcel parcel, int flags, a_2 identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.b(banner);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.a(banner));
            // After the identity, fields must keep the same order and types as in read, because a
            // Parcel is consumed sequentially. Adding a field means changing both methods.
            parcel.writeInt(b_2.a(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.Banner.class, banner, "show").intValue());
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.Banner getParcel() {
        return this.banner$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.Banner read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        if(identityMap.a(identity)) {
            if(identityMap.b(identity)) {
                // As the message says, this is the case of an identity that is known but still
                // under construction. Reading stops with an exception instead of returning a
                // half-built Banner.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.Banner)identityMap.c(identity);
            }
        } else {
            int reservation = identityMap.a();
            CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner = new CommonMonthlyProductConfig.PageInfo.SelectSize.Banner();
            // The instance is recorded under the reservation before its field is read, and under
            // the parcel's identity only afterwards.
            identityMap.a(reservation, banner);
            b_2.a(CommonMonthlyProductConfig.PageInfo.SelectSize.Banner.class, banner, "show", Integer.valueOf(parcel.readInt()));
            identityMap.a(identity, banner);
            return banner;
        }
    }
}
