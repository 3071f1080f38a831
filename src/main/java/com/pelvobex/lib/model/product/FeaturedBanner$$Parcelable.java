/*
 * Moves a FeaturedBanner through an Android Parcel as an identity int followed by backgroundUrl,
 * deepLinkKey and foregroundUrl, in that order. writeToParcel and CREATOR.createFromParcel each
 * create a new IdentityCollection and call the static write and read, which take the map as a
 * parameter so a larger graph can share it. This order differs from the field declarations; read
 * mirrors the write order, and because all three values are strings a mismatch would exchange them
 * silently.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FeaturedBanner$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.FeaturedBanner>
{

    private com.pelvobex.lib.model.product.FeaturedBanner featuredBanner$$0;
    public static final android.os.Parcelable.Creator<FeaturedBanner$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FeaturedBanner$$Parcelable>() {


        public FeaturedBanner$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new FeaturedBanner$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public FeaturedBanner$$Parcelable[] newArray(int size) {
            return new FeaturedBanner$$Parcelable[size];
        }

    }
    ;

    public FeaturedBanner$$Parcelable(com.pelvobex.lib.model.product.FeaturedBanner featuredBanner$$2) {
        featuredBanner$$0 = featuredBanner$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(featuredBanner$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.product.FeaturedBanner featuredBanner$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // A banner already written in this pass is emitted as its id alone, so read returns the
        // same instance for it.
        int identity$$0 = identityMap$$0 .getKey(featuredBanner$$1);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
            return;
        }
        identity$$0 = identityMap$$0 .put(featuredBanner$$1);
        parcel$$2 .writeInt(identity$$0);
        // Parcel.writeString accepts null, so any of the three strings may be absent and read
        // restores it as null.
        parcel$$2 .writeString(featuredBanner$$1 .backgroundUrl);
        parcel$$2 .writeString(featuredBanner$$1 .deepLinkKey);
        parcel$$2 .writeString(featuredBanner$$1 .foregroundUrl);
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.product.FeaturedBanner getParcel() {
        return featuredBanner$$0;
    }

    public static com.pelvobex.lib.model.product.FeaturedBanner read(Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$1 = parcel$$1 .readInt();
        // A known id returns the stored banner; one still marked reserved aborts with
        // ParcelerRuntimeException.
        if (identityMap$$0 .containsKey(identity$$1)) {
            if (identityMap$$0 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.pelvobex.lib.model.product.FeaturedBanner) identityMap$$0 .get(identity$$1));
        }
        // The empty banner is placed in the map before the strings are read and stored under the
        // parcel's id once filled.
        int reserve$$0 = identityMap$$0 .reserve();
        com.pelvobex.lib.model.product.FeaturedBanner featuredBanner$$3 = new com.pelvobex.lib.model.product.FeaturedBanner();
        identityMap$$0 .put(reserve$$0, featuredBanner$$3);
        featuredBanner$$3 .backgroundUrl = parcel$$1 .readString();
        featuredBanner$$3 .deepLinkKey = parcel$$1 .readString();
        featuredBanner$$3 .foregroundUrl = parcel$$1 .readString();
        com.pelvobex.lib.model.product.FeaturedBanner featuredBanner$$2 = featuredBanner$$3;
        identityMap$$0 .put(identity$$1, featuredBanner$$2);
        return featuredBanner$$2;
    }

}
