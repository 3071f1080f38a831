/*
 * Moves a FeatureAsset through an Android Parcel as an identity int followed by target_url and
 * then asset_url. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection
 * and call the static write and read, which take the map as a parameter for sharing across a
 * larger graph. Fields are written in the reverse of their declaration order, and read follows the
 * write order rather than the declarations.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FeatureAsset$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.FeatureAsset>
{

    private com.pelvobex.lib.model.product.FeatureAsset featureAsset$$0;
    public static final android.os.Parcelable.Creator<FeatureAsset$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FeatureAsset$$Parcelable>() {


        public FeatureAsset$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new FeatureAsset$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public FeatureAsset$$Parcelable[] newArray(int size) {
            return new FeatureAsset$$Parcelable[size];
        }

    }
    ;

    public FeatureAsset$$Parcelable(com.pelvobex.lib.model.product.FeatureAsset featureAsset$$2) {
        featureAsset$$0 = featureAsset$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(featureAsset$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.product.FeatureAsset featureAsset$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an unseen asset; a repeat is written as its id only, with no
        // strings after it.
        int identity$$0 = identityMap$$0 .getKey(featureAsset$$1);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
            return;
        }
        identity$$0 = identityMap$$0 .put(featureAsset$$1);
        parcel$$2 .writeInt(identity$$0);
        // Parcel.writeString accepts null, so a missing URL survives the round trip as null.
        parcel$$2 .writeString(featureAsset$$1 .target_url);
        parcel$$2 .writeString(featureAsset$$1 .asset_url);
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.product.FeatureAsset getParcel() {
        return featureAsset$$0;
    }

    public static com.pelvobex.lib.model.product.FeatureAsset read(Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$1 = parcel$$1 .readInt();
        // A known id returns the instance rebuilt earlier; one still marked reserved ends reading
        // with ParcelerRuntimeException.
        if (identityMap$$0 .containsKey(identity$$1)) {
            if (identityMap$$0 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.pelvobex.lib.model.product.FeatureAsset) identityMap$$0 .get(identity$$1));
        }
        // The empty asset is registered before its strings are read and stored under the parcel's
        // id when complete.
        int reserve$$0 = identityMap$$0 .reserve();
        com.pelvobex.lib.model.product.FeatureAsset featureAsset$$3 = new com.pelvobex.lib.model.product.FeatureAsset();
        identityMap$$0 .put(reserve$$0, featureAsset$$3);
        // Must stay target_url first to match write; reversing it would swap the two URLs without
        // any error, since both are strings.
        featureAsset$$3 .target_url = parcel$$1 .readString();
        featureAsset$$3 .asset_url = parcel$$1 .readString();
        com.pelvobex.lib.model.product.FeatureAsset featureAsset$$2 = featureAsset$$3;
        identityMap$$0 .put(identity$$1, featureAsset$$2);
        return featureAsset$$2;
    }

}
