/*
 * Writes a Banner to an Android Parcel and rebuilds it, moving its single int field show by name
 * through Parceler's InjectionUtil. The static write and read are called by the Designer wrapper
 * with that walk's shared IdentityCollection, so a Banner referenced twice travels once and
 * returns as one instance. The instance side only carries a Banner for CREATOR and writeToParcel.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.Banner;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable implements Parcelable, ParcelWrapper<Banner> {
    private Banner wrappedBanner;
    public static final Creator<CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable(CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable(Banner banner) {
        this.wrappedBanner = banner;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.wrappedBanner, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity key, then, only for a Banner not yet recorded, the value of show; a
     * repeat writes the key alone, which getKey signals by returning anything other than -1.
     */
    public static void write(Banner banner, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(banner);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(banner));
        // show is fetched as a boxed Integer and unboxed to the int that read later restores.
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Banner.class, banner, "show").intValue());
    }

    public Banner getParcel() {
        return this.wrappedBanner;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the earlier instance for a known, fully registered key and throws when the key is
     * only reserved, since that Banner is still being built.
     */
    public static Banner read(Parcel parcel, IdentityCollection identityMap) {
        Banner banner;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Banner) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        banner = new Banner();
        // The Banner sits under a reserved slot while show is read, then is put under the parcel's
        // key once complete so later repeats resolve to it.
        identityMap.put(reservation, banner);
        InjectionUtil.setField(Banner.class, banner, "show", Integer.valueOf(parcel.readInt()));
        identityMap.put(identity, banner);
        return banner;
    }
}
