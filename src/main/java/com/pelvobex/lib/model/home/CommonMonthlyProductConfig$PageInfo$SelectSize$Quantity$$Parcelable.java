/*
 * Converts a Quantity, which holds a single int field "show", to and from an Android Parcel in
 * Parceler's wrapper style. The Parcelable entry points writeToParcel and CREATOR.createFromParcel
 * each make a new IdentityCollection and delegate to the static write and read methods. Through
 * that collection, a Quantity referenced twice is written once and restored as one object. The
 * parcel holds an identity int, then the show int only on the instance's first appearance.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable[size];
        }
    };

    /**
     * Wraps an existing Quantity for writing. The CREATOR uses the same constructor to wrap an
     * instance it has just read.
     */
    public CommonMonthlyProductConfig$PageInfo$SelectSize$Quantity$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity) {
        this.quantity$$0 = quantity;
    }

    /**
     * Zero declares that the parcel contains no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.quantity$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity, Parcel parcel, int flags, IdentityCollection identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.getKey(quantity);
        // getKey returns -1 for an instance this collection has not seen. Any other value is its
        // earlier key, written on its own as a back-reference.
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Registering the instance before writing its field gives it a key in the collection,
            // so a later write of the same object takes the branch above.
            parcel.writeInt(identityMap.put(quantity));
            // "show" is fetched by name through reflection and unboxed, for example 1 is written
            // as the int 1 right after the identity.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity.class, quantity, "show").intValue());
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity getParcel() {
        return this.quantity$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity returns the object built earlier in this read, unless its slot is still
        // reserved. A reserved slot means the graph loops back into an unfinished instance, so
        // reading stops.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity)identityMap.get(identity);
            }
        } else {
            // The key is reserved before construction so the object is registered in the
            // collection while its field is still being read.
            int reservation = identityMap.reserve();
            CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity quantity = new CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity();
            identityMap.put(reservation, quantity);
            // The single int read mirrors the single int write, and its order relative to the
            // identity must not change.
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.Quantity.class, quantity, "show", Integer.valueOf(parcel.readInt()));
            // The finished Quantity is recorded under the identity from the parcel for any later
            // back-reference.
            identityMap.put(identity, quantity);
            return quantity;
        }
    }
}
