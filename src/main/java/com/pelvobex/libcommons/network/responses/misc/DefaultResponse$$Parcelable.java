/*
 * Wraps a DefaultResponse so it can travel in an Android Parcel, writing its eight fields and
 * reading them back in one fixed order. write and read share an IdentityCollection, so an instance
 * already seen in the same pass is stored once and afterwards only as its key. writeToParcel and
 * CREATOR each start a fresh collection, so this sharing lasts for a single parcel operation. The
 * field order in write must match read exactly, or every later value lands in the wrong field.
 */
package com.pelvobex.libcommons.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

public class DefaultResponse$$Parcelable implements Parcelable, ParcelWrapper<DefaultResponse> {
    /**
     * The wrapped response, which getParcel hands back after unwrapping.
     */
    private DefaultResponse defaultResponse$$0;

    public DefaultResponse$$Parcelable(DefaultResponse defaultResponse$$2) {
        this.defaultResponse$$0 = defaultResponse$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.defaultResponse$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(DefaultResponse defaultResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // getKey returns -1 for an instance that has not yet been written in this pass.
        int identity$$0 = identityCollection$$0.getKey(defaultResponse$$1);
        if (identity$$0 != -1) {
            // Seen before, so only its key is written, and read resolves that key to the same
            // object.
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key. The key is written ahead of the
            // fields so read can tell a first appearance from a repeat.
            parcel$$1.writeInt(identityCollection$$0.put(defaultResponse$$1));
            parcel$$1.writeString(defaultResponse$$1.result);
            parcel$$1.writeString(defaultResponse$$1.reference);
            // threadKey is private in DefaultResponse, so it is read by reflection through
            // InjectionUtil rather than by direct field access.
            parcel$$1.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, defaultResponse$$1, "threadKey"));
            // success is stored as 1 or 0.
            parcel$$1.writeInt(defaultResponse$$1.success ? 1 : 0);
            parcel$$1.writeInt(defaultResponse$$1.errorCode);
            parcel$$1.writeString(defaultResponse$$1.echo);
            parcel$$1.writeString(defaultResponse$$1.message);
            parcel$$1.writeString(defaultResponse$$1.title);
        }
    }

    @Override
    public DefaultResponse getParcel() {
        return this.defaultResponse$$0;
    }

    public static DefaultResponse read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2.readInt();
        // A key already in the collection marks an object that was read earlier from this parcel.
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved key means that object is still being filled, so returning it would hand
            // out a half-built instance and reading stops instead.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DefaultResponse) identityCollection$$1.get(identity$$1);
        }
        // Reserving a slot and storing the empty object in it marks the object as in progress
        // while its fields are read.
        int reservation$$0 = identityCollection$$1.reserve();
        DefaultResponse defaultResponse$$2 = new DefaultResponse();
        identityCollection$$1.put(reservation$$0, defaultResponse$$2);
        defaultResponse$$2.result = parcel$$2.readString();
        defaultResponse$$2.reference = parcel$$2.readString();
        InjectionUtil.setField(DefaultResponse.class, defaultResponse$$2, "threadKey", parcel$$2.readString());
        // Only 1 reads as true, matching the 1/0 written above.
        defaultResponse$$2.success = parcel$$2.readInt() == 1;
        defaultResponse$$2.errorCode = parcel$$2.readInt();
        defaultResponse$$2.echo = parcel$$2.readString();
        defaultResponse$$2.message = parcel$$2.readString();
        defaultResponse$$2.title = parcel$$2.readString();
        // Storing the object under the key taken from the parcel lets later repeats of that key
        // return this same object.
        identityCollection$$1.put(identity$$1, defaultResponse$$2);
        return defaultResponse$$2;
    }

    public static final Creator<DefaultResponse$$Parcelable> CREATOR = new Creator<DefaultResponse$$Parcelable>() {
        @Override
        public DefaultResponse$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each call starts a new IdentityCollection, so keys from one parcel never resolve
            // against another.
            return new DefaultResponse$$Parcelable(DefaultResponse$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public DefaultResponse$$Parcelable[] newArray(int size) {
            return new DefaultResponse$$Parcelable[size];
        }
    };
}
