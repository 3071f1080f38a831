/*
 * Writes a CommonMonthlyProductConfig.OverlayIndicator into a Parcel and reads it back, using the
 * same key-then-fields layout and IdentityCollection sharing as the other wrappers here. After the
 * identity key come tipName as a string, overlayKeys as a count followed by that many strings, and
 * type as a presence flag followed by its value. The static write and read must stay in step field
 * by field, because a change to one side alone shifts every later read. The wrapper object only
 * carries the instance to writeToParcel and getParcel.
 */
package com.pelvobex.lib.model.home;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$OverlayIndicator$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.OverlayIndicator> {
    /**
     * The wrapped instance, passed to write by writeToParcel and returned by getParcel.
     */
    private CommonMonthlyProductConfig.OverlayIndicator overlayIndicator$$0;

    public static final Parcelable.Creator<CommonMonthlyProductConfig$OverlayIndicator$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$OverlayIndicator$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$OverlayIndicator$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$OverlayIndicator$$Parcelable(CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$OverlayIndicator$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$OverlayIndicator$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$OverlayIndicator$$Parcelable(CommonMonthlyProductConfig.OverlayIndicator overlayIndicator$$0) {
        this.overlayIndicator$$0 = overlayIndicator$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(overlayIndicator$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.OverlayIndicator overlayIndicator$$1, Parcel parcel, int flags, org.parceler.IdentityCollection identity) {
        int existingKey = identity.getKey(overlayIndicator$$1);
        // Already written once: only its identity key goes into the parcel
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        parcel.writeInt(identity.put(overlayIndicator$$1));
        // Parcel.writeString accepts null, so tipName needs no separate marker and readString
        // gives the null back.
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$1, "tipName"));
        if (org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<String>>(), CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$1, "overlayKeys") == null) {
            // -1 in place of a count marks a null list; read turns any negative count back into
            // null, while an empty list writes 0 and comes back as an empty list.
            parcel.writeInt(-1);
        } else {
            // Example: overlayKeys of ["a", "b"] writes 2 and then "a" and "b" in iteration order.
            parcel.writeInt(org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<String>>(), CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$1, "overlayKeys").size());
            for (Iterator iterator = org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<String>>(), CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$1, "overlayKeys").iterator(); iterator.hasNext();) {
                String element$$1 = (String) iterator.next();
                parcel.writeString(element$$1);
            }
        }
        if (org.parceler.InjectionUtil.getField(Integer.class, CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$1, "type") == null) {
            // type is a boxed Integer, so it gets a marker: -1 for null, or 1 followed by the
            // value; for example, type 5 writes 1 and then 5.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(org.parceler.InjectionUtil.getField(Integer.class, CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$1, "type").intValue());
        }
    }

    @Override
    public CommonMonthlyProductConfig.OverlayIndicator getParcel() {
        return overlayIndicator$$0;
    }

    public static CommonMonthlyProductConfig.OverlayIndicator read(Parcel parcel, org.parceler.IdentityCollection identity) {
        int identityKey = parcel.readInt();
        // Instance seen before: hand back the cached one
        if (identity.containsKey(identityKey)) {
            // A reserved key means the instance is only partly built, so the read fails instead of
            // returning it.
            if (identity.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.OverlayIndicator) identity.get(identityKey);
        }
        // The new instance is registered in a reserved slot before its fields are read.
        int reservedKey = identity.reserve();
        CommonMonthlyProductConfig.OverlayIndicator overlayIndicator$$2 = new CommonMonthlyProductConfig.OverlayIndicator();
        identity.put(reservedKey, overlayIndicator$$2);
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$2, "tipName", parcel.readString());
        int int$$0 = parcel.readInt();
        // A negative count gives null and the loop below runs zero times; otherwise the list is
        // presized to the count.
        java.util.ArrayList<String> list$$0 = int$$0 < 0 ? null : new java.util.ArrayList<String>(int$$0);
        int int$$1 = 0;
        // Reads exactly the written number of strings, which keeps the stream aligned for the type
        // field that follows.
        while (int$$1 < int$$0) {
            list$$0.add(parcel.readString());
            int$$1++;
        }
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$2, "overlayKeys", list$$0);
        // The first readInt is the marker, and only when it is not negative is a second int read
        // as the value, matching the one or two ints that write emits.
        java.lang.Integer integer$$0 = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.OverlayIndicator.class, overlayIndicator$$2, "type", integer$$0);
        // The key read from the parcel now maps to the completed instance for any later
        // back-reference.
        identity.put(identityKey, overlayIndicator$$2);
        return overlayIndicator$$2;
    }
}
