/*
 * Moves a Recipient through an Android Parcel. writeToParcel and CREATOR start a fresh
 * IdentityCollection and hand off to the static write and read. The stream holds an identity int,
 * then deliveryEstimate and id for a first occurrence, or the identity alone for a Recipient
 * already written, which read returns as the same instance.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Recipient$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.checkout.Recipient>
{

    private com.pelvobex.lib.model.checkout.Recipient recipient$$0;

    public Recipient$$Parcelable(com.pelvobex.lib.model.checkout.Recipient recipient$$2) {
        recipient$$0 = recipient$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Identities are tracked only within the map made here, that is, within one parcel.
        write(recipient$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.checkout.Recipient recipient$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(recipient$$1);
        // -1 from getKey marks a Recipient not yet written with this map.
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            int identity$$1 = identityMap$$0 .put(recipient$$1);
            parcel$$1 .writeInt(identity$$1);
            // The deliveryEstimate string precedes the int id, and read must consume them in that
            // order.
            parcel$$1 .writeString(recipient$$1.deliveryEstimate);
            parcel$$1 .writeInt(recipient$$1.id);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.checkout.Recipient getParcel() {
        return recipient$$0;
    }

    public static com.pelvobex.lib.model.checkout.Recipient read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.pelvobex.lib.model.checkout.Recipient recipient$$3;
        int identity$$2 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$2)) {
            // Hitting a reserved identity means the Recipient is still under construction, so a
            // cycle is reported by throwing.
            if (identityMap$$1 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            recipient$$3 = ((com.pelvobex.lib.model.checkout.Recipient) identityMap$$1 .get(identity$$2));
        } else {
            // The empty Recipient is held under a reserved slot while its fields are read, then
            // registered under the stream identity for later references.
            int identity$$3 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.checkout.Recipient recipient$$4 = new com.pelvobex.lib.model.checkout.Recipient();
            identityMap$$1 .put(identity$$3, recipient$$4);
            recipient$$4.deliveryEstimate = parcel$$2 .readString();
            recipient$$4.id = parcel$$2 .readInt();
            recipient$$3 = recipient$$4;
            identityMap$$1 .put(identity$$2, recipient$$3);
        }
        return recipient$$3;
    }

    public final static Parcelable.Creator<Recipient$$Parcelable> CREATOR = new Parcelable.Creator<Recipient$$Parcelable>() {


        public Recipient$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Recipient$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public Recipient$$Parcelable[] newArray(int size) {
            return new Recipient$$Parcelable[size] ;
        }

    }
    ;

}
