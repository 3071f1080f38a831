/*
 * Carries a Billing record through an Android Parcel. write sends an identity number, then card
 * type, last four, the optional billing-info flag, id and gateway. read consumes the same sequence
 * to fill a new Billing. Within one top-level operation, an IdentityCollection makes a repeated
 * instance travel as a bare identity number.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Billing$$Parcelable
    implements Parcelable, ParcelWrapper<Billing>
{

    private Billing billing$$3;
    public final static Creator<Billing$$Parcelable> CREATOR = new Creator<Billing$$Parcelable>() {


        public Billing$$Parcelable createFromParcel(Parcel parcel$$17) {
            return new Billing$$Parcelable(read(parcel$$17, new IdentityCollection()));
        }

        public Billing$$Parcelable[] newArray(int size) {
            return new Billing$$Parcelable[size] ;
        }

    }
    ;

    public Billing$$Parcelable(Billing billing$$2) {
        billing$$3 = billing$$2;
    }

    public void writeToParcel(Parcel parcel$$14, int flags) {
        write(billing$$3, parcel$$14, flags, new IdentityCollection());
    }

    public static void write(Billing billing$$1, Parcel parcel$$15, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1 .getKey(billing$$1);
        if (identity$$1 != -1) {
            parcel$$15 .writeInt(identity$$1);
        } else {
            identity$$1 = identityMap$$1 .put(billing$$1);
            parcel$$15 .writeInt(identity$$1);
            parcel$$15 .writeString(billing$$1 .ccType);
            parcel$$15 .writeString(billing$$1 .lastfour);
            // haveBillinginfo is a Boolean that can be null, so it is written as a marker plus a
            // value. Null gives the single int -1; true gives 1 then 1; false gives 1 then 0.
            if (billing$$1 .haveBillinginfo == null) {
                parcel$$15 .writeInt(-1);
            } else {
                parcel$$15 .writeInt(1);
                parcel$$15 .writeInt((billing$$1 .haveBillinginfo?1 : 0));
            }
            parcel$$15 .writeString(billing$$1 .id);
            parcel$$15 .writeString(billing$$1 .gateway);
        }
    }

    public int describeContents() {
        return  0;
    }

    public Billing getParcel() {
        return billing$$3;
    }

    /**
     * Field reads must follow the write order exactly, including the extra int that precedes
     * haveBillinginfo only when it is non-null.
     */
    public static Billing read(Parcel parcel$$16, IdentityCollection identityMap$$2) {
        Billing billing$$0;
        int identity$$2 = parcel$$16 .readInt();
        // For an identity already seen, the cached instance is returned, unless it is still
        // reserved, which means it is mid-construction.
        if (identityMap$$2 .containsKey(identity$$2)) {
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            billing$$0 = ((Billing) identityMap$$2 .get(identity$$2));
        } else {
            int reservation$$2 = identityMap$$2 .reserve();
            billing$$0 = new Billing();
            identityMap$$2 .put(reservation$$2, billing$$0);
            billing$$0 .ccType = parcel$$16 .readString();
            billing$$0 .lastfour = parcel$$16 .readString();
            int int$$0 = parcel$$16 .readInt();
            // Any negative marker restores null. Otherwise a second int is read and only 1 becomes
            // true, so a stored 0 becomes false.
            if (int$$0 < 0) {
                billing$$0 .haveBillinginfo = null;
            } else {
                billing$$0 .haveBillinginfo = (parcel$$16 .readInt() == 1);
            }
            billing$$0 .id = parcel$$16 .readString();
            billing$$0 .gateway = parcel$$16 .readString();
            identityMap$$2 .put(identity$$2, billing$$0);
        }
        return billing$$0;
    }

}
