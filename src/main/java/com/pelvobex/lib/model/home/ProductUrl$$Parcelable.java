/*
 * Carries a ProductUrl through an Android Parcel by writing its four fields and reading them back
 * in the same order. writeToParcel and CREATOR each start a fresh IdentityCollection and then call
 * the static write and read. Other wrappers can call those two methods directly with a shared
 * collection. An instance already recorded in that collection is written as just its integer
 * handle, and on read such a handle returns the object built earlier instead of a new one.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class ProductUrl$$Parcelable
        implements Parcelable,
        ParcelWrapper<ProductUrl> {
    private ProductUrl productUrl;

    public static final android.os.Parcelable.Creator<ProductUrl$$Parcelable> CREATOR
            = new android.os.Parcelable.Creator<ProductUrl$$Parcelable>() {
        @Override public ProductUrl$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ProductUrl$$Parcelable(ProductUrl$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ProductUrl$$Parcelable[] newArray(int size) {
            return new ProductUrl$$Parcelable[size];
        }
    };

    public ProductUrl$$Parcelable(ProductUrl productUrl) {
        this.productUrl = productUrl;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        ProductUrl$$Parcelable.write(productUrl, parcel, flags, new IdentityCollection());
    }

    public static void write(ProductUrl productUrl, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written with this collection; any other value
        // is a back-reference, so only that handle goes into the parcel.
        int identity = identityMap.getKey(productUrl);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the instance and returns its new handle, which is written ahead of the
            // fields so read can register the rebuilt object under the same number.
            parcel.writeInt(identityMap.put(productUrl));
            // The order is overlayUrl, animatedUrl, isAnimated, url, and read must use exactly
            // this order because a Parcel stores no field names; the boolean travels as the int 1
            // or 0.
            parcel.writeString(productUrl.overlayUrl);
            parcel.writeString(productUrl.animatedUrl);
            parcel.writeInt(productUrl.isAnimated ? 1 : 0);
            parcel.writeString(productUrl.url);
        }
    }

    @Override
    public ProductUrl getParcel() {
        return productUrl;
    }

    public static ProductUrl read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int handle = parcel.readInt();
        if (identityMap.containsKey(handle)) {
            if (identityMap.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ProductUrl) identityMap.get(handle);
            }
        } else {
            // The empty object is registered under a reserved id before its fields are read, and
            // under the parcel's handle at the end, so later handles in the same read resolve to
            // this instance.
            ProductUrl productUrl = new ProductUrl();
            int id = identityMap.reserve();
            identityMap.put(id, productUrl);
            productUrl.overlayUrl = parcel.readString();
            productUrl.animatedUrl = parcel.readString();
            // Only exactly 1 reads as true; 0 or any other int gives false.
            productUrl.isAnimated = parcel.readInt() == 1;
            productUrl.url = parcel.readString();
            identityMap.put(handle, productUrl);
            return productUrl;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
