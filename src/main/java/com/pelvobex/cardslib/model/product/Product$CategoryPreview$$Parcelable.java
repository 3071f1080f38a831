/*
 * Converts a Product.CategoryPreview to and from an Android Parcel as a key followed by
 * previewUrl, then categoryId. Product's converter calls the static write and read for each
 * element of previewUrls with its shared IdentityCollection; writeToParcel and the CREATOR start a
 * fresh collection when a preview is parcelled alone. A preview object that appears twice is
 * written once and comes back as one shared instance.
 */
package com.pelvobex.cardslib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$CategoryPreview$$Parcelable implements Parcelable, ParcelWrapper<Product.CategoryPreview> {
    private Product.CategoryPreview categoryPreview$$0;
    public static final Parcelable.Creator<Product$CategoryPreview$$Parcelable> CREATOR = new Parcelable.Creator<Product$CategoryPreview$$Parcelable>()
        {
            @Override
            public Product$CategoryPreview$$Parcelable createFromParcel(Parcel parcel) {
                return new Product$CategoryPreview$$Parcelable(Product$CategoryPreview$$Parcelable.read(parcel, new IdentityCollection()));
            }
            
            @Override
            public Product$CategoryPreview$$Parcelable[] newArray(int n) {
                return new Product$CategoryPreview$$Parcelable[n];
            }
        };
    
    public Product$CategoryPreview$$Parcelable(final Product.CategoryPreview categoryPreview$$0) {
        this.categoryPreview$$0 = categoryPreview$$0;
    }
    
    /**
     * Writes previewUrl before categoryId, the reverse of their declaration order in
     * CategoryPreview, and read must keep that order or the two strings swap.
     */
    public static void write(final Product.CategoryPreview categoryPreview, final Parcel parcel, final int flags, final IdentityCollection identityMap) {
        // an instance already written to this parcel is stored by its key only
        final int existingKey = identityMap.getKey(categoryPreview);
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        // The key is assigned on first sight of the instance and written ahead of its fields; any
        // later occurrence writes only this key.
        parcel.writeInt(identityMap.put(categoryPreview));
        parcel.writeString(categoryPreview.previewUrl);
        parcel.writeString(categoryPreview.categoryId);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public Product.CategoryPreview getParcel() {
        return this.categoryPreview$$0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        write(this.categoryPreview$$0, parcel, flags, new IdentityCollection());
    }
    
    /**
     * Returns the cached preview for a known key, aborts on a still-reserved key, and otherwise
     * builds a new preview, registers it, fills both strings and files it under the parcel key.
     */
    public static Product.CategoryPreview read(final Parcel parcel, final IdentityCollection identityMap) {
        final int identity = parcel.readInt();
        // an instance already read from this parcel is returned by reference
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Product.CategoryPreview) identityMap.get(identity);
        }
        final int reservedId = identityMap.reserve();
        final Product.CategoryPreview categoryPreview = new Product.CategoryPreview();
        identityMap.put(reservedId, categoryPreview);
        categoryPreview.previewUrl = parcel.readString();
        categoryPreview.categoryId = parcel.readString();
        identityMap.put(identity, categoryPreview);
        return categoryPreview;
    }
}
