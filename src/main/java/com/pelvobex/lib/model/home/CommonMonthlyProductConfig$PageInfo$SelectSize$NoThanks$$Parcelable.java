/*
 * Converts a NoThanks object, which carries one int field "show", to and from an Android Parcel
 * using Parceler's wrapper scheme. The instance methods writeToParcel and CREATOR.createFromParcel
 * create an IdentityCollection per parcel and hand it to the static write and read methods. The
 * shared collection makes repeated references to the same instance collapse to a single identity
 * int on write and to a single object on read. On the first write, the identity is followed by the
 * show value.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

/**
 * Holds the NoThanks instance passed to the constructor or produced by read; getParcel returns
 * that same reference.
 */
public class CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks noThanks$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks thanks) {
        this.noThanks$$0 = thanks;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.noThanks$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks thanks, Parcel parcel, int flags, IdentityCollection identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.getKey(thanks);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns a key to the new instance and returns it. That key goes into the parcel
            // first, so read can recognise later back-references to it.
            parcel.writeInt(identityMap.put(thanks));
            // Reflection fetches "show" by name as an Integer. It is unboxed before writing, which
            // keeps this slot a fixed four-byte int.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks.class, thanks, "show").intValue());
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks getParcel() {
        return this.noThanks$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // The identity was already seen in this read. It is either still reserved, which means a
        // loop through an unfinished object, or complete, in which case the cached object is
        // returned.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks)identityMap.get(identity);
            }
        } else {
            // Reserving first marks the instance as under construction, which is the state the
            // isReserved check above detects.
            int reservation = identityMap.reserve();
            CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks thanks = new CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks();
            identityMap.put(reservation, thanks);
            // This read must stay the only field read and match the single int write.
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.NoThanks.class, thanks, "show", Integer.valueOf(parcel.readInt()));
            // The object is now complete under this identity, and further lookups return it
            // directly.
            identityMap.put(identity, thanks);
            return thanks;
        }
    }
}
