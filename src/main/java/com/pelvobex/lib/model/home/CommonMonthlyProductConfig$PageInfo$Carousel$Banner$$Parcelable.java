/*
 * Wraps a Banner so it can be written to and rebuilt from an Android Parcel, carrying only its int
 * field show. writeToParcel and CREATOR each create a new IdentityCollection and hand it to the
 * static write and read, which share one layout: an identity int followed by the field value. The
 * identity map lets an instance met again in the same pass be stored as a back-reference instead
 * of being copied, and read must consume values in the same order write produced them.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable
        implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.Carousel.Banner> {
    /**
     * The wrapped instance, set by the constructor and returned by getParcel; writeToParcel
     * serialises whatever it refers to at the time of the call.
     */
    private CommonMonthlyProductConfig.PageInfo.Carousel.Banner banner$$0;

    
    /**
     * Android looks up this static field by name to rebuild the wrapper; each call starts a new
     * identity map, so back-reference ids never carry over between separate parcels.
     */
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable> CREATOR
            = new Creator<CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable(
                    CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable.read(parcel$$5,
                            new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable(
            CommonMonthlyProductConfig.PageInfo.Carousel.Banner banner) {
        banner$$0 = banner;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel$$7, int flags) {
        write(banner$$0, parcel$$7, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.Carousel.Banner banner, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap) {
        // getKey yields -1 for an instance not yet written in this pass, which selects the full
        // write below.
        int identity = identityMap.getKey(banner);
        if (identity != -1) {
            // Already written once: only its reference id is stored
            parcel.writeInt(identity);
        } else {
            // put assigns the new id and that id is written first, so a banner with show = 3
            // appears in the parcel as the id followed by 3.
            parcel.writeInt(identityMap.put(banner));
            parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, CommonMonthlyProductConfig.PageInfo.Carousel.Banner.class,
                    banner, "show").intValue());
        }
    }

    @Override
    public CommonMonthlyProductConfig.PageInfo.Carousel.Banner getParcel() {
        return banner$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.Carousel.Banner read(Parcel parcel,
            org.parceler.IdentityCollection identityMap) {
        // The leading int is either a fresh id or a back-reference, and containsKey tells the two
        // apart.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Reference to an instance that is still being built means a cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.PageInfo.Carousel.Banner) identityMap.get(identity);
        }
        // The empty banner is registered under a reserved slot before its field is read, and bound
        // to the parcel's id only once it is filled.
        int reservation = identityMap.reserve();
        CommonMonthlyProductConfig.PageInfo.Carousel.Banner banner = new CommonMonthlyProductConfig.PageInfo.Carousel.Banner();
        identityMap.put(reservation, banner);
        // show is read as a plain int and boxed for the reflective setter; this read must stay
        // aligned with the single writeInt of the field in write.
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.Banner.class, banner, "show",
                Integer.valueOf(parcel.readInt()));
        identityMap.put(identity, banner);
        return banner;
    }

}
