/*
 * Parcels a NuxResponse by writing the nested Nux first, then the eight DefaultResponse fields in
 * the same order DefaultResponse$$Parcelable uses. The nested object is written and read with the
 * same IdentityCollection as the outer one, so a Nux that appears more than once in one pass is
 * stored only once. read must follow the write order field by field, starting with the Nux.
 */
package com.pelvobex.libcommons.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.model.nux.Nux$$Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

public class NuxResponse$$Parcelable implements Parcelable, ParcelWrapper<NuxResponse> {
    private NuxResponse nuxResponse$$0;

    public NuxResponse$$Parcelable(NuxResponse nuxResponse$$2) {
        this.nuxResponse$$0 = nuxResponse$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.nuxResponse$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(NuxResponse nuxResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // -1 means this response has not been written yet in this pass.
        int identity$$0 = identityCollection$$0.getKey(nuxResponse$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // The new key comes before the fields so read can tell a first appearance from a
            // repeat.
            parcel$$1.writeInt(identityCollection$$0.put(nuxResponse$$1));
            // Passing the same collection and flags down keeps identity sharing across the nested
            // object.
            Nux$$Parcelable.write(nuxResponse$$1.nux, parcel$$1, flags, identityCollection$$0);
            parcel$$1.writeString(nuxResponse$$1.result);
            parcel$$1.writeString(nuxResponse$$1.reference);
            // threadKey is private to DefaultResponse, so the reflective lookup names that class
            // rather than NuxResponse.
            parcel$$1.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, nuxResponse$$1, "threadKey"));
            parcel$$1.writeInt(nuxResponse$$1.success ? 1 : 0);
            parcel$$1.writeInt(nuxResponse$$1.errorCode);
            parcel$$1.writeString(nuxResponse$$1.echo);
            parcel$$1.writeString(nuxResponse$$1.message);
            parcel$$1.writeString(nuxResponse$$1.title);
        }
    }

    @Override
    public NuxResponse getParcel() {
        return this.nuxResponse$$0;
    }

    public static NuxResponse read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved key points at an object whose fields are still being read. Returning it
            // would expose a partial instance, so reading stops.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NuxResponse) identityCollection$$1.get(identity$$1);
        }
        int reservation$$0 = identityCollection$$1.reserve();
        NuxResponse nuxResponse$$2 = new NuxResponse();
        // Registering the empty response before the nested Nux is read marks the response as in
        // progress while that read runs.
        identityCollection$$1.put(reservation$$0, nuxResponse$$2);
        // The Nux is read first because write put it first.
        nuxResponse$$2.nux = Nux$$Parcelable.read(parcel$$2, identityCollection$$1);
        nuxResponse$$2.result = parcel$$2.readString();
        nuxResponse$$2.reference = parcel$$2.readString();
        InjectionUtil.setField(DefaultResponse.class, nuxResponse$$2, "threadKey", parcel$$2.readString());
        // 1 becomes true, and any other value becomes false.
        nuxResponse$$2.success = parcel$$2.readInt() == 1;
        nuxResponse$$2.errorCode = parcel$$2.readInt();
        nuxResponse$$2.echo = parcel$$2.readString();
        nuxResponse$$2.message = parcel$$2.readString();
        nuxResponse$$2.title = parcel$$2.readString();
        // Filing the finished object under the parcel's key lets later repeats of that key return
        // it.
        identityCollection$$1.put(identity$$1, nuxResponse$$2);
        return nuxResponse$$2;
    }

    public static final Creator<NuxResponse$$Parcelable> CREATOR = new Creator<NuxResponse$$Parcelable>() {
        @Override
        public NuxResponse$$Parcelable createFromParcel(Parcel parcel$$3) {
            // A fresh collection for each parcel keeps keys from carrying over between parcels.
            return new NuxResponse$$Parcelable(NuxResponse$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public NuxResponse$$Parcelable[] newArray(int size) {
            return new NuxResponse$$Parcelable[size];
        }
    };
}
