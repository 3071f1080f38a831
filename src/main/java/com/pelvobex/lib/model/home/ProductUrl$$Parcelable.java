package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.e;

/**
 * Carries a ProductUrl through an Android Parcel. write and read must agree on the order of every
 * value, because the parcel stores no field names.
 */
public class ProductUrl$$Parcelable
        implements Parcelable,
        e<ProductUrl> {
    private ProductUrl productUrl;

    public static final android.os.Parcelable.Creator<ProductUrl$$Parcelable> CREATOR
            = new android.os.Parcelable.Creator<ProductUrl$$Parcelable>() {
        @Override public ProductUrl$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ProductUrl$$Parcelable(ProductUrl$$Parcelable.read(parcel, new a_2()));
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
        ProductUrl$$Parcelable.write(productUrl, parcel, flags, new a_2());
    }

    /**
     * The first int is always written. Field values follow only on the else branch, in this order:
     * overlayUrl, animatedUrl, isAnimated as 1 or 0, then url.
     */
    public static void write(ProductUrl productUrl, android.os.Parcel parcel, int flags, a_2 identityMap) {
        int identity = identityMap.b(productUrl);
        // When the value is not -1, that single int is all this call writes, and no field values
        // follow it.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.a(productUrl));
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

    /**
     * The leading int decides whether field values follow. Reading them in any order other than
     * the one write used shifts every later value into the wrong field.
     */
    public static ProductUrl read(android.os.Parcel parcel, a_2 identityMap) {
        int handle = parcel.readInt();
        if (identityMap.a(handle)) {
            if (identityMap.b(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ProductUrl) identityMap.c(handle);
            }
        } else {
            ProductUrl productUrl = new ProductUrl();
            int id = identityMap.a();
            identityMap.a(id, productUrl);
            productUrl.overlayUrl = parcel.readString();
            productUrl.animatedUrl = parcel.readString();
            // Only 1 reads back as true, which matches the 1 or 0 that write stores.
            productUrl.isAnimated = parcel.readInt() == 1;
            productUrl.url = parcel.readString();
            identityMap.a(handle, productUrl);
            return productUrl;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
