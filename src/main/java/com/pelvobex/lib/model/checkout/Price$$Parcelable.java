/*
 * Moves a Price through an Android Parcel as an identity int followed by eight ints. The instance
 * methods create a fresh IdentityCollection and call the static write and read, which other
 * wrappers may call with a shared map. An object met a second time in the same parcel is written
 * as its identity alone and read back as the instance already built.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Price$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.checkout.Price>
{

    private com.pelvobex.lib.model.checkout.Price price$$0;

    public Price$$Parcelable(com.pelvobex.lib.model.checkout.Price price$$2) {
        price$$0 = price$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new map per top-level write limits identity matching to this parcel.
        write(price$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.checkout.Price price$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(price$$1);
        // getKey gives -1 for a Price not yet written; otherwise only its identity goes out.
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            int identity$$1 = identityMap$$0 .put(price$$1);
            parcel$$1 .writeInt(identity$$1);
            // Eight ints follow in this exact order, promo through basePrice, and read assigns
            // them in the same sequence. Moving or adding a field in one place but not the other
            // shifts every later value.
            parcel$$1 .writeInt(price$$1.promo);
            parcel$$1 .writeInt(price$$1.total);
            parcel$$1 .writeInt(price$$1.shipping);
            parcel$$1 .writeInt(price$$1.subtotal);
            parcel$$1 .writeInt(price$$1.storedValue);
            parcel$$1 .writeInt(price$$1.discount);
            parcel$$1 .writeInt(price$$1.tax);
            parcel$$1 .writeInt(price$$1.basePrice);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.checkout.Price getParcel() {
        return price$$0;
    }

    public static com.pelvobex.lib.model.checkout.Price read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.pelvobex.lib.model.checkout.Price price$$3;
        int identity$$2 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$2)) {
            if (identityMap$$1 .isReserved(identity$$2)) {
                // A still-reserved identity means this Price is being built right now, which can
                // only happen through a cycle.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            price$$3 = ((com.pelvobex.lib.model.checkout.Price) identityMap$$1 .get(identity$$2));
        } else {
            // The blank Price is registered under a reserved slot before its fields are read, then
            // under the stream identity, so back-references later in the parcel map to it.
            int identity$$3 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.checkout.Price price$$4 = new com.pelvobex.lib.model.checkout.Price();
            identityMap$$1 .put(identity$$3, price$$4);
            price$$4.promo = parcel$$2 .readInt();
            price$$4.total = parcel$$2 .readInt();
            price$$4.shipping = parcel$$2 .readInt();
            price$$4.subtotal = parcel$$2 .readInt();
            price$$4.storedValue = parcel$$2 .readInt();
            price$$4.discount = parcel$$2 .readInt();
            price$$4.tax = parcel$$2 .readInt();
            price$$4.basePrice = parcel$$2 .readInt();
            price$$3 = price$$4;
            identityMap$$1 .put(identity$$2, price$$3);
        }
        return price$$3;
    }

    public final static Parcelable.Creator<Price$$Parcelable> CREATOR = new Parcelable.Creator<Price$$Parcelable>() {


        public Price$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Price$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public Price$$Parcelable[] newArray(int size) {
            return new Price$$Parcelable[size] ;
        }

    }
    ;

}
