/*
 * Converts a PickerSize, whose only field is the int "show", to and from an Android Parcel
 * following Parceler's wrapper pattern. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and call the static write and read methods, which take that collection as
 * shared state. An instance seen twice with the same collection is written as its identity alone
 * and read back as the same object. read expects the layout write produces: an identity int, then
 * the show int when the object first appears.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize pickerSize$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable createFromParcel(Parcel parcel) {
            // A new collection per call keeps identities scoped to this one parcel.
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable[] newArray(int size) {
            // Parcelable.Creator requires this method to allocate typed arrays of the wrapper; the
            // entries stay null.
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$PickerSize$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize size) {
        this.pickerSize$$0 = size;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.pickerSize$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize size, Parcel parcel, int flags, IdentityCollection identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.getKey(size);
        // A non-negative key means this PickerSize was already written with this collection, so no
        // field data follows.
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(size));
            // The field is read reflectively by name, so a renamed or retyped "show" in PickerSize
            // breaks serialization at run time.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize.class, size, "show").intValue());
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize getParcel() {
        return this.pickerSize$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // The identity is already known in this read, so no field is read here. A reserved entry
        // signals an instance loop and throws, and a complete entry returns the earlier object.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize)identityMap.get(identity);
            }
        } else {
            int reservation = identityMap.reserve();
            CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize size = new CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize();
            // The new object occupies the reserved slot before any parcel data is consumed for it.
            identityMap.put(reservation, size);
            // There is one int read, matching the one int written after the identity. An extra or
            // missing read would shift every later value in the parcel.
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.PickerSize.class, size, "show", Integer.valueOf(parcel.readInt()));
            // Recording the object under the parcel's identity lets subsequent references in the
            // same parcel resolve to it.
            identityMap.put(identity, size);
            return size;
        }
    }
}
