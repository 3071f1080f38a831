/*
 * Flattens a CommonMonthlyProductConfig.InternalControl into an Android Parcel and rebuilds it,
 * reading and writing its private fields by name through Parceler's InjectionUtil. The wrapper
 * holds one instance, and writeToParcel and the CREATOR pass it to the static write and read.
 * Other wrappers can call those static methods with a shared IdentityCollection, so an instance
 * reached twice is stored only once. write and read must handle the same sequence in the same
 * order: an identity key, then mTextScaleWhenEditing and mMaskScaleSize as ints, then mBlurRatio
 * as a float.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$InternalControl$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.InternalControl> {
    /**
     * The wrapped instance, stored as passed to the constructor and returned unchanged by
     * getParcel.
     */
    private CommonMonthlyProductConfig.InternalControl internalControl$$0;

    public static final Parcelable.Creator<CommonMonthlyProductConfig$InternalControl$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$InternalControl$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$InternalControl$$Parcelable createFromParcel(Parcel parcel) {
            // Every top-level read starts with a fresh IdentityCollection, so keys never carry over from one
            // parcel to another.
            return new CommonMonthlyProductConfig$InternalControl$$Parcelable(CommonMonthlyProductConfig$InternalControl$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$InternalControl$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$InternalControl$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$InternalControl$$Parcelable(CommonMonthlyProductConfig.InternalControl internalControl$$0) {
        this.internalControl$$0 = internalControl$$0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // As on the read side, each top-level write gets its own fresh IdentityCollection.
        write(internalControl$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.InternalControl internalControl$$1, Parcel parcel, int flags, org.parceler.IdentityCollection identity) {
        // getKey gives -1 for an instance not yet in this collection; any other value is the key
        // it got when first written.
        int existingKey = identity.getKey(internalControl$$1);
        // Already written once: only its identity key goes into the parcel
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        // put registers the instance and returns its new key, which goes first so read can tell a
        // full record from a back-reference.
        parcel.writeInt(identity.put(internalControl$$1));
        // These fields are primitives, so each is written directly with no null marker; this order
        // must match the setField calls in read.
        parcel.writeInt(org.parceler.InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.InternalControl.class, internalControl$$1, "mTextScaleWhenEditing").intValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.InternalControl.class, internalControl$$1, "mMaskScaleSize").intValue());
        parcel.writeFloat(org.parceler.InjectionUtil.getField(Float.TYPE, CommonMonthlyProductConfig.InternalControl.class, internalControl$$1, "mBlurRatio").floatValue());
    }

    @Override
    public CommonMonthlyProductConfig.InternalControl getParcel() {
        return internalControl$$0;
    }

    public static CommonMonthlyProductConfig.InternalControl read(Parcel parcel, org.parceler.IdentityCollection identity) {
        int identityKey = parcel.readInt();
        // Instance seen before: hand back the cached one
        if (identity.containsKey(identityKey)) {
            // A key still marked reserved belongs to an instance whose build has not finished, so
            // reading stops with an exception instead of returning it.
            if (identity.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.InternalControl) identity.get(identityKey);
        }
        // The empty instance is registered in a reserved slot before any field is read, so it
        // exists in the collection while its fields are being filled.
        int reservedKey = identity.reserve();
        CommonMonthlyProductConfig.InternalControl internalControl$$2 = new CommonMonthlyProductConfig.InternalControl();
        identity.put(reservedKey, internalControl$$2);
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.InternalControl.class, internalControl$$2, "mTextScaleWhenEditing", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.InternalControl.class, internalControl$$2, "mMaskScaleSize", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.InternalControl.class, internalControl$$2, "mBlurRatio", Float.valueOf(parcel.readFloat()));
        // Binds the key read from the parcel to the finished instance, so later back-references
        // with that key resolve to this same object.
        identity.put(identityKey, internalControl$$2);
        return internalControl$$2;
    }
}
