/*
 * Converts a Banner, whose only field is the int "show", to and from an Android Parcel using the
 * Parceler wrapper pattern. writeToParcel and CREATOR.createFromParcel each create a fresh
 * IdentityCollection and pass it to the static write and read methods. Another wrapper can call
 * those same methods with its own collection, so a Banner reachable twice is stored once. The
 * layout is an identity int, followed by the show int only when the Banner has not yet been
 * written to that collection.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.SelectSize.Banner> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner$$0;
    /**
     * Android calls this to rebuild the wrapper. Each call reads with a new IdentityCollection, so
     * identities from another parcel never resolve here.
     */
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner) {
        this.banner$$0 = banner;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.banner$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner, Parcel parcel, int flags, IdentityCollection identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.getKey(banner);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(banner));
            // The field is read by name through reflection, so renaming "show" in Banner fails at
            // run time, not at compile time. The boxed Integer is unboxed and written as a plain
            // int.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.Banner.class, banner, "show").intValue());
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.Banner getParcel() {
        return this.banner$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.Banner read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity)) {
            // A key that is still only reserved belongs to an instance whose fields are not yet
            // filled, so returning it would expose an incomplete object. Deserialization stops
            // with an exception instead.
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.Banner)identityMap.get(identity);
            }
        } else {
            int reservation = identityMap.reserve();
            CommonMonthlyProductConfig.PageInfo.SelectSize.Banner banner = new CommonMonthlyProductConfig.PageInfo.SelectSize.Banner();
            // The empty Banner is registered before its field is read, so the slot holds the real
            // object rather than a bare reservation.
            identityMap.put(reservation, banner);
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.Banner.class, banner, "show", Integer.valueOf(parcel.readInt()));
            // Later references to this identity within the same read then return this same object.
            identityMap.put(identity, banner);
            return banner;
        }
    }
}
