/*
 * Passes a Credit through an Android Parcel as an identity number followed by eight ints. write
 * registers the object in an IdentityCollection before writing. read reserves a slot, builds a
 * Credit, fills its fields and files it under the identity it read. CREATOR and writeToParcel each
 * start a new collection per top-level call, so identities only mean something within one parcel.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Credit$$Parcelable
    implements Parcelable, ParcelWrapper<Credit>
{

    private Credit credit$$3;
    public final static Creator<Credit$$Parcelable> CREATOR = new Creator<Credit$$Parcelable>() {


        public Credit$$Parcelable createFromParcel(Parcel parcel$$20) {
            return new Credit$$Parcelable(read(parcel$$20, new IdentityCollection()));
        }

        public Credit$$Parcelable[] newArray(int size) {
            return new Credit$$Parcelable[size] ;
        }

    }
    ;

    public Credit$$Parcelable(Credit credit$$2) {
        credit$$3 = credit$$2;
    }

    public void writeToParcel(Parcel parcel$$17, int flags) {
        write(credit$$3, parcel$$17, flags, new IdentityCollection());
    }

    /**
     * When getKey returns -1, the object is new to this parcel and all eight amounts follow.
     * Otherwise only its identity is written, so the reader can reuse the instance it already
     * built.
     */
    public static void write(Credit credit$$1, Parcel parcel$$18, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1 .getKey(credit$$1);
        if (identity$$1 != -1) {
            parcel$$18 .writeInt(identity$$1);
        } else {
            identity$$1 = identityMap$$1 .put(credit$$1);
            parcel$$18 .writeInt(identity$$1);
            // read matches this order one for one: promo, total, shipping, subtotal, storedValue,
            // discount, tax, basePrice. Every value is a plain int with no null case.
            parcel$$18 .writeInt(credit$$1 .promo);
            parcel$$18 .writeInt(credit$$1 .total);
            parcel$$18 .writeInt(credit$$1 .shipping);
            parcel$$18 .writeInt(credit$$1 .subtotal);
            parcel$$18 .writeInt(credit$$1 .storedValue);
            parcel$$18 .writeInt(credit$$1 .discount);
            parcel$$18 .writeInt(credit$$1 .tax);
            parcel$$18 .writeInt(credit$$1 .basePrice);
        }
    }

    public int describeContents() {
        return  0;
    }

    public Credit getParcel() {
        return credit$$3;
    }

    public static Credit read(Parcel parcel$$19, IdentityCollection identityMap$$2) {
        Credit credit$$0;
        int identity$$2 = parcel$$19 .readInt();
        if (identityMap$$2 .containsKey(identity$$2)) {
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            credit$$0 = ((Credit) identityMap$$2 .get(identity$$2));
        } else {
            // The blank Credit is stored under a reservation first, so a loop back to this
            // identity is caught by isReserved above instead of recursing.
            int reservation$$2 = identityMap$$2 .reserve();
            credit$$0 = new Credit();
            identityMap$$2 .put(reservation$$2, credit$$0);
            credit$$0 .promo = parcel$$19 .readInt();
            credit$$0 .total = parcel$$19 .readInt();
            credit$$0 .shipping = parcel$$19 .readInt();
            credit$$0 .subtotal = parcel$$19 .readInt();
            credit$$0 .storedValue = parcel$$19 .readInt();
            credit$$0 .discount = parcel$$19 .readInt();
            credit$$0 .tax = parcel$$19 .readInt();
            credit$$0 .basePrice = parcel$$19 .readInt();
            identityMap$$2 .put(identity$$2, credit$$0);
        }
        return credit$$0;
    }

}
