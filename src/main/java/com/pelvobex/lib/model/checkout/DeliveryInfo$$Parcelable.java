/*
 * Moves a DeliveryInfo through an Android Parcel. The instance entry points create a new
 * IdentityCollection and defer to the static write and read, which share one map across a whole
 * object graph when called from other wrappers. A first occurrence writes an identity int plus the
 * text and title strings; a repeat writes the identity only and is read back as the same instance.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeliveryInfo$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.checkout.DeliveryInfo>
{

    private com.pelvobex.lib.model.checkout.DeliveryInfo deliveryInfo$$0;

    public DeliveryInfo$$Parcelable(com.pelvobex.lib.model.checkout.DeliveryInfo deliveryInfo$$2) {
        deliveryInfo$$0 = deliveryInfo$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // The map is created here, so duplicate detection covers only this parcel.
        write(deliveryInfo$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.checkout.DeliveryInfo deliveryInfo$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(deliveryInfo$$1);
        // A value other than -1 means this object was already written earlier with this map.
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            int identity$$1 = identityMap$$0 .put(deliveryInfo$$1);
            parcel$$1 .writeInt(identity$$1);
            // Strings go out as text then title, the reverse of their declaration order in
            // DeliveryInfo; read must follow the same order.
            parcel$$1 .writeString(deliveryInfo$$1.text);
            parcel$$1 .writeString(deliveryInfo$$1.title);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.checkout.DeliveryInfo getParcel() {
        return deliveryInfo$$0;
    }

    public static com.pelvobex.lib.model.checkout.DeliveryInfo read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.pelvobex.lib.model.checkout.DeliveryInfo deliveryInfo$$3;
        int identity$$2 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$2)) {
            // Reaching an identity that is still reserved means the object is mid-construction, so
            // reading stops with an exception.
            if (identityMap$$1 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            deliveryInfo$$3 = ((com.pelvobex.lib.model.checkout.DeliveryInfo) identityMap$$1 .get(identity$$2));
        } else {
            int identity$$3 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.checkout.DeliveryInfo deliveryInfo$$4 = new com.pelvobex.lib.model.checkout.DeliveryInfo();
            // Storing the empty object under a reserved slot first, then under the stream identity
            // once filled, lets later references in the parcel find it.
            identityMap$$1 .put(identity$$3, deliveryInfo$$4);
            deliveryInfo$$4.text = parcel$$2 .readString();
            deliveryInfo$$4.title = parcel$$2 .readString();
            deliveryInfo$$3 = deliveryInfo$$4;
            identityMap$$1 .put(identity$$2, deliveryInfo$$3);
        }
        return deliveryInfo$$3;
    }

    public final static Parcelable.Creator<DeliveryInfo$$Parcelable> CREATOR = new Parcelable.Creator<DeliveryInfo$$Parcelable>() {


        public DeliveryInfo$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new DeliveryInfo$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public DeliveryInfo$$Parcelable[] newArray(int size) {
            return new DeliveryInfo$$Parcelable[size] ;
        }

    }
    ;

}
