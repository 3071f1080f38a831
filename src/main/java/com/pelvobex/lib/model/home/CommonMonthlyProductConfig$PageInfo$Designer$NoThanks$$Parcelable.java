/*
 * Moves a NoThanks through an Android Parcel as an identity key plus its int field show, which
 * Parceler's InjectionUtil reads and writes by field name. Its static write and read run inside
 * the Designer wrapper's walk, after the overlay indicator list, sharing that walk's
 * IdentityCollection so one NoThanks referenced twice is stored once and rebuilt once. The wrapper
 * instance only carries a NoThanks for Android's CREATOR and writeToParcel.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.NoThanks;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable implements Parcelable, ParcelWrapper<NoThanks> {
    /**
     * Held for getParcel and writeToParcel; CREATOR sets it from a fresh read.
     */
    private NoThanks wrappedNoThanks;
    public static final Creator<CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable(CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable(NoThanks noThanks) {
        this.wrappedNoThanks = noThanks;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.wrappedNoThanks, parcel, flags, new IdentityCollection());
    }

    /**
     * A getKey result other than -1 means the object was already recorded, so only the key is
     * written and read maps it back to the instance already built.
     */
    public static void write(NoThanks noThanks, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(noThanks);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(noThanks));
        // show follows the key directly, so read must take exactly one int after the key for a new
        // NoThanks.
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, NoThanks.class, noThanks, "show").intValue());
    }

    public NoThanks getParcel() {
        return this.wrappedNoThanks;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write: key, then show for a first sighting; a key that is only reserved throws,
     * since its object is still mid-build.
     */
    public static NoThanks read(Parcel parcel, IdentityCollection identityMap) {
        NoThanks noThanks;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (NoThanks) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        noThanks = new NoThanks();
        // The reserved slot holds the new object while show is read; putting it under the parcel's
        // key afterwards makes later repeats return this same instance.
        identityMap.put(reservation, noThanks);
        InjectionUtil.setField(NoThanks.class, noThanks, "show", Integer.valueOf(parcel.readInt()));
        identityMap.put(identity, noThanks);
        return noThanks;
    }
}
