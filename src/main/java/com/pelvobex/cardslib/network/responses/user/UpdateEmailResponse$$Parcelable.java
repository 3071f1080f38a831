/*
 * Writes an UpdateEmailResponse into an Android Parcel and rebuilds it: its id, address book id
 * and email strings plus the inherited DefaultResponse fields. writeToParcel and CREATOR each open
 * a fresh IdentityCollection and hand off to the static write and read, which accept a shared
 * collection when nested. The data starts with an identity int, so an instance already written in
 * the same pass is written as that int only and read back as the same object.
 */
package com.pelvobex.cardslib.network.responses.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UpdateEmailResponse$$Parcelable implements Parcelable, ParcelWrapper<UpdateEmailResponse> {
    private UpdateEmailResponse updateEmailResponse;
    public static final Creator<UpdateEmailResponse$$Parcelable> CREATOR = new Creator<UpdateEmailResponse$$Parcelable>() {
        @Override
        public UpdateEmailResponse$$Parcelable createFromParcel(Parcel in) {
            return new UpdateEmailResponse$$Parcelable(UpdateEmailResponse$$Parcelable.read(in, new IdentityCollection()));
        }

        @Override
        public UpdateEmailResponse$$Parcelable[] newArray(int size) {
            return new UpdateEmailResponse$$Parcelable[size];
        }
    };

    public UpdateEmailResponse$$Parcelable(UpdateEmailResponse updateEmailResponse) {
        this.updateEmailResponse = updateEmailResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.updateEmailResponse, parcel, flags, new IdentityCollection());
    }

    public static void write(UpdateEmailResponse updateEmailResponse, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(updateEmailResponse);
        // Identity -1 means this instance has not been written yet in this pass, so the else
        // branch writes it in full.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(updateEmailResponse));
            // The eleven values below follow the order read uses: the three own strings, then
            // result, reference, threadKey, success, errorCode, echo, message and title.
            parcel.writeString(updateEmailResponse.id);
            parcel.writeString(updateEmailResponse.userAddressbookId);
            parcel.writeString(updateEmailResponse.email);
            parcel.writeString(updateEmailResponse.result);
            parcel.writeString(updateEmailResponse.reference);
            // threadKey is not directly accessible, so it goes through reflection
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, updateEmailResponse, "threadKey"));
            // Only an int is written for success, so read maps 1 to true and any other value to
            // false.
            parcel.writeInt(updateEmailResponse.success ? 1 : 0);
            parcel.writeInt(updateEmailResponse.errorCode);
            parcel.writeString(updateEmailResponse.echo);
            parcel.writeString(updateEmailResponse.message);
            parcel.writeString(updateEmailResponse.title);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public UpdateEmailResponse getParcel() {
        return this.updateEmailResponse;
    }

    public static UpdateEmailResponse read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (UpdateEmailResponse) identityCollection.get(identity);
            }
        } else {
            // The instance is stored under a reserved key before its fields are read, so reading
            // the same identity again inside this call hits the isReserved check and throws
            // instead of looping.
            int key = identityCollection.reserve();
            UpdateEmailResponse updateEmailResponse = new UpdateEmailResponse();
            identityCollection.put(key, updateEmailResponse);
            updateEmailResponse.id = parcel.readString();
            updateEmailResponse.userAddressbookId = parcel.readString();
            updateEmailResponse.email = parcel.readString();
            updateEmailResponse.result = parcel.readString();
            updateEmailResponse.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, updateEmailResponse, "threadKey", parcel.readString());
            updateEmailResponse.success = parcel.readInt() == 1;
            updateEmailResponse.errorCode = parcel.readInt();
            updateEmailResponse.echo = parcel.readString();
            updateEmailResponse.message = parcel.readString();
            updateEmailResponse.title = parcel.readString();
            // Only now is the object stored under its parcel identity, so later references to it
            // become lookups.
            identityCollection.put(identity, updateEmailResponse);
            return updateEmailResponse;
        }
    }
}
