/*
 * Flattens an UpdateEmailResponse into an Android Parcel and rebuilds it. Parceler's
 * IdentityCollection lets an instance already seen in the same pass travel as just its integer
 * key. writeToParcel and CREATOR.createFromParcel each start a fresh collection and hand off to
 * the static write and read. read must consume values in exactly the order write produced them: a
 * key int, four strings, an int flag, then two strings.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UpdateEmailResponse$$Parcelable implements Parcelable, ParcelWrapper<com.pelvobex.lib.network.model.response.UpdateEmailResponse> {

    private com.pelvobex.lib.network.model.response.UpdateEmailResponse updateEmailResponse;

    public UpdateEmailResponse$$Parcelable(com.pelvobex.lib.network.model.response.UpdateEmailResponse updateEmailResponse$$2) {
        updateEmailResponse = updateEmailResponse$$2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(updateEmailResponse, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes the object's key first. On a repeat sighting in the same collection only that key
     * goes out; otherwise the key from put is followed by the seven field values.
     */
    public static void write(com.pelvobex.lib.network.model.response.UpdateEmailResponse updateEmailResponse$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // getKey gives -1 for an instance not yet in this collection. For example, writing one
        // object twice sends its fields once and only its key the second time.
        int identity$$0 = identityCollection$$0.getKey(updateEmailResponse$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityCollection$$0.put(updateEmailResponse$$1));
            parcel$$1.writeString(updateEmailResponse$$1.id);
            parcel$$1.writeString(updateEmailResponse$$1.userAddressbookId);
            parcel$$1.writeString(updateEmailResponse$$1.email);
            parcel$$1.writeString(updateEmailResponse$$1.reference);
            // The boolean goes out as 1 or 0.
            parcel$$1.writeInt(updateEmailResponse$$1.success ? 1: 0);
            parcel$$1.writeString(updateEmailResponse$$1.echo);
            parcel$$1.writeString(updateEmailResponse$$1.message);
        }
    }

    @Override
    public com.pelvobex.lib.network.model.response.UpdateEmailResponse getParcel() {
        return updateEmailResponse;
    }

    public static final Parcelable.Creator<com.pelvobex.lib.network.model.response.UpdateEmailResponse$$Parcelable> CREATOR = new Parcelable.Creator<com.pelvobex.lib.network.model.response.UpdateEmailResponse$$Parcelable>() {
        @Override
        public com.pelvobex.lib.network.model.response.UpdateEmailResponse$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new com.pelvobex.lib.network.model.response.UpdateEmailResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public com.pelvobex.lib.network.model.response.UpdateEmailResponse$$Parcelable[] newArray(int size) {
            return new com.pelvobex.lib.network.model.response.UpdateEmailResponse$$Parcelable[size];
        }
    };

    /**
     * Reads the key first. A key already filled in this collection returns that same instance, so
     * shared references come back as one object.
     */
    public static com.pelvobex.lib.network.model.response.UpdateEmailResponse read(android.os.Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        com.pelvobex.lib.network.model.response.UpdateEmailResponse updateEmailResponse$$0;
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A key that is reserved but not yet filled means that object is still being built, so
            // reading on would loop.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.pelvobex.lib.network.model.response.UpdateEmailResponse) identityCollection$$1.get(identity$$1);
        }
        // Reserves a slot and stores the empty instance before any field is read.
        int reserve$$0 = identityCollection$$1.reserve();
        updateEmailResponse$$0 = new com.pelvobex.lib.network.model.response.UpdateEmailResponse();
        identityCollection$$1.put(reserve$$0, updateEmailResponse$$0);
        // Same order as write; swapping any two reads shifts every later value into the wrong
        // field.
        updateEmailResponse$$0.id = parcel$$3.readString();
        updateEmailResponse$$0.userAddressbookId = parcel$$3.readString();
        updateEmailResponse$$0.email = parcel$$3.readString();
        updateEmailResponse$$0.reference = parcel$$3.readString();
        // Only 1 reads as true; any other int is false.
        updateEmailResponse$$0.success = parcel$$3.readInt() == 1;
        updateEmailResponse$$0.echo = parcel$$3.readString();
        updateEmailResponse$$0.message = parcel$$3.readString();
        // Also files the instance under the key read from the Parcel, so a later repeat of that
        // key returns this object.
        identityCollection$$1.put(identity$$1, updateEmailResponse$$0);
        return updateEmailResponse$$0;
    }
}
