/*
 * Moves a NoThanks object through an Android Parcel by writing and reading its color, show and
 * text fields. The Parcelable side, writeToParcel and CREATOR, only opens a fresh
 * IdentityCollection and defers to the static write and read, which any caller holding a shared
 * map can also use. write stores an identity int, then color, then show, then text; read pulls
 * those values back in the same order and rebuilds the object through reflective field setters.
 * Repeated instances within one pass are reduced to their id, so object sharing is preserved on
 * the way back.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable
        implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks> {
    /**
     * The object being wrapped; writeToParcel reads its fields at write time and getParcel returns
     * it unchanged.
     */
    private CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks noThanks$$0;

    
    /**
     * Android finds this static field by name when unparceling; newArray only allocates an empty
     * array of wrappers.
     */
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable> CREATOR
            = new Creator<CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable createFromParcel(Parcel parcel$$11) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable(
                    CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable.read(parcel$$11,
                            new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable(
            CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks thanks) {
        noThanks$$0 = thanks;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel$$13, int flags) {
        // A new identity map per top-level write keeps ids local to this one parcel.
        write(noThanks$$0, parcel$$13, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks thanks, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap) {
        // Returns -1 when thanks has no id yet in this map, meaning it is written out in full.
        int identity = identityMap.getKey(thanks);
        if (identity != -1) {
            // Already written once: only its reference id is stored
            parcel.writeInt(identity);
        } else {
            // The id from put comes first, so with show = 1 the stream holds the id, color, 1 and
            // text in that sequence.
            parcel.writeInt(identityMap.put(thanks));
            parcel.writeString(org.parceler.InjectionUtil.getField(String.class,
                    CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks.class, thanks, "color"));
            // The int field is fetched boxed and unboxed with intValue before writing.
            parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks.class,
                    thanks, "show").intValue());
            parcel.writeString(org.parceler.InjectionUtil.getField(String.class,
                    CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks.class, thanks, "text"));
        }
    }

    @Override
    public CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks getParcel() {
        return noThanks$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks read(Parcel parcel,
            org.parceler.IdentityCollection identityMap) {
        // The first int decides whether this is a new object or a reference to one already read
        // from this parcel.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Reference to an instance that is still being built means a cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks) identityMap.get(identity);
        }
        // The object is created with its no-argument constructor and parked under a reservation
        // before its fields are read, so it counts as unfinished until it is bound to its id.
        int reservation = identityMap.reserve();
        CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks thanks = new CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks();
        identityMap.put(reservation, thanks);
        // These three reads must follow write's order of color, show, text, or every later value
        // in the parcel shifts.
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks.class, thanks, "color",
                parcel.readString());
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks.class, thanks, "show",
                Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks.class, thanks, "text",
                parcel.readString());
        // Recording the finished object under the parcel's id lets any later reference to that id
        // resolve to this instance.
        identityMap.put(identity, thanks);
        return thanks;
    }

}
