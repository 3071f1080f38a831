/*
 * Lets a BulkOption travel through an Android Parcel. The static write emits an identity number
 * and then ten fields in a fixed order. read rebuilds a BulkOption by consuming them in that same
 * order. Both use an IdentityCollection, so an instance met twice in one parcel is written once
 * and read back as the same object. writeToParcel and the CREATOR start a fresh collection for
 * each top-level operation.
 */
package com.pelvobex.lib.model.bulkcredits;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BulkOption$$Parcelable
    implements Parcelable, ParcelWrapper<BulkOption>
{

    private BulkOption bulkOption$$3;
    /**
     * Android looks up this static field by name to recreate the wrapper. createFromParcel reads
     * the BulkOption and wraps it.
     */
    public final static Creator<BulkOption$$Parcelable> CREATOR = new Creator<BulkOption$$Parcelable>() {


        public BulkOption$$Parcelable createFromParcel(Parcel parcel$$14) {
            return new BulkOption$$Parcelable(read(parcel$$14, new IdentityCollection()));
        }

        public BulkOption$$Parcelable[] newArray(int size) {
            return new BulkOption$$Parcelable[size] ;
        }

    }
    ;

    public BulkOption$$Parcelable(BulkOption bulkOption$$2) {
        bulkOption$$3 = bulkOption$$2;
    }

    public void writeToParcel(Parcel parcel$$11, int flags) {
        write(bulkOption$$3, parcel$$11, flags, new IdentityCollection());
    }

    /**
     * A Parcel carries no field names, so the types and order of the ten writes below must match
     * the reads in read one for one. A new field has to be added at the same position in both
     * methods.
     */
    public static void write(BulkOption bulkOption$$1, Parcel parcel$$12, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1 .getKey(bulkOption$$1);
        // An identity already in the map means this object was written earlier in the same parcel,
        // so only its number is written.
        if (identity$$1 != -1) {
            parcel$$12 .writeInt(identity$$1);
        } else {
            identity$$1 = identityMap$$1 .put(bulkOption$$1);
            parcel$$12 .writeInt(identity$$1);
            parcel$$12 .writeDouble(bulkOption$$1 .discountPercentage);
            parcel$$12 .writeDouble(bulkOption$$1 .total);
            parcel$$12 .writeString(bulkOption$$1 .discountName);
            parcel$$12 .writeString(bulkOption$$1 .discountCode);
            parcel$$12 .writeInt(bulkOption$$1 .cardCount);
            parcel$$12 .writeDouble(bulkOption$$1 .totalPre);
            parcel$$12 .writeInt(bulkOption$$1 .creditCount);
            parcel$$12 .writeString(bulkOption$$1 .discountAmount);
            parcel$$12 .writeString(bulkOption$$1 .type);
            parcel$$12 .writeString(bulkOption$$1 .discountText);
        }
    }

    public int describeContents() {
        return  0;
    }

    public BulkOption getParcel() {
        return bulkOption$$3;
    }

    /**
     * Reading an int where a double was written, or shifting the order by one, misaligns every
     * later read.
     */
    public static BulkOption read(Parcel parcel$$13, IdentityCollection identityMap$$2) {
        BulkOption bulkOption$$0;
        int identity$$2 = parcel$$13 .readInt();
        if (identityMap$$2 .containsKey(identity$$2)) {
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            bulkOption$$0 = ((BulkOption) identityMap$$2 .get(identity$$2));
        } else {
            // The new instance is stored under a reservation before its fields are read. Only once
            // complete is it filed under its parcel identity.
            int reservation$$2 = identityMap$$2 .reserve();
            bulkOption$$0 = new BulkOption();
            identityMap$$2 .put(reservation$$2, bulkOption$$0);
            bulkOption$$0 .discountPercentage = parcel$$13 .readDouble();
            bulkOption$$0 .total = parcel$$13 .readDouble();
            bulkOption$$0 .discountName = parcel$$13 .readString();
            bulkOption$$0 .discountCode = parcel$$13 .readString();
            bulkOption$$0 .cardCount = parcel$$13 .readInt();
            bulkOption$$0 .totalPre = parcel$$13 .readDouble();
            bulkOption$$0 .creditCount = parcel$$13 .readInt();
            bulkOption$$0 .discountAmount = parcel$$13 .readString();
            bulkOption$$0 .type = parcel$$13 .readString();
            bulkOption$$0 .discountText = parcel$$13 .readString();
            identityMap$$2 .put(identity$$2, bulkOption$$0);
        }
        return bulkOption$$0;
    }

}
