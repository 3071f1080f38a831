/*
 * Converts a Product to and from an Android Parcel, writing a key int and then every field
 * (strings, ints, one double and the previewUrls list) in a single fixed order that read mirrors.
 * The static write and read share an IdentityCollection across nested calls, so each
 * CategoryPreview goes through its own converter and repeated objects are stored once.
 * writeToParcel and the CREATOR start a fresh collection per top-level parcel. Adding a field to
 * Product means adding it at the same position in both methods.
 */
package com.pelvobex.cardslib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$$Parcelable implements Parcelable, ParcelWrapper<Product> {
    private Product product$$0;
    public static final Parcelable.Creator<Product$$Parcelable> CREATOR = new Parcelable.Creator<Product$$Parcelable>()
        {
            @Override
            public Product$$Parcelable createFromParcel(Parcel parcel) {
                return new Product$$Parcelable(Product$$Parcelable.read(parcel, new IdentityCollection()));
            }
            
            @Override
            public Product$$Parcelable[] newArray(int n) {
                return new Product$$Parcelable[n];
            }
        };
    
    public Product$$Parcelable(final Product product$$0) {
        this.product$$0 = product$$0;
    }
    
    /**
     * product must not be null: its fields are read right after it is registered.
     */
    public static void write(final Product product, final Parcel parcel, final int flags, final IdentityCollection identityMap) {
        // an instance already written to this parcel is stored by its key only
        final int existingKey = identityMap.getKey(product);
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        parcel.writeInt(identityMap.put(product));
        parcel.writeString(product.featuredBanner);
        parcel.writeString(product.previewUrl);
        // A null previewUrls is written as size -1 and an empty list as 0 followed by nothing, so
        // the two survive the round trip distinctly.
        if (product.previewUrls == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(product.previewUrls.size());
            for (final Product.CategoryPreview categoryPreview : product.previewUrls) {
                Product$CategoryPreview$$Parcelable.write(categoryPreview, parcel, flags, identityMap);
            }
        }
        parcel.writeInt(product.pricePremiumFoldedSurcharge);
        parcel.writeString(product.description);
        // Each boolean is stored as 1 or 0; read restores true only for 1.
        parcel.writeInt(product.isFrontCustomFontDisabled ? 1 : 0);
        parcel.writeInt(product.isSaved ? 1 : 0);
        parcel.writeInt(product.price);
        parcel.writeInt(product.pricePremiumSurcharge);
        parcel.writeString(product.defaultMessage);
        parcel.writeString(product.id);
        parcel.writeString(product.thumbUrl);
        parcel.writeInt(product.pricePremiumSurchargeBase);
        parcel.writeString(product.deepLinkKey);
        parcel.writeString(product.subProductCategoryId);
        parcel.writeString(product.categoryNameFavoritedFrom);
        parcel.writeInt(product.quantity);
        parcel.writeString(product.pricePacksPopoverSubtitle);
        parcel.writeString(product.inventoryStatus);
        parcel.writeInt(product.isNew ? 1 : 0);
        parcel.writeInt(product.portrait);
        // lowestCredits is the one double field, so the matching read must use readDouble at this
        // exact position or every later value is misaligned.
        parcel.writeDouble(product.lowestCredits);
        parcel.writeInt(product.version);
        parcel.writeInt(product.priceShowBanner ? 1 : 0);
        // Written as it stands, so a null set through setCategoryDefaultText comes back as null
        // rather than the field's default empty string.
        parcel.writeString(product.mCategoryDefaultText);
        parcel.writeInt(product.defaultPackIndex);
        parcel.writeString(product.name);
        parcel.writeInt(product.pricePacksPerUnitLowest);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public Product getParcel() {
        return this.product$$0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        write(this.product$$0, parcel, flags, new IdentityCollection());
    }
    
    /**
     * Reconstructs a Product in write order, reusing an instance already rebuilt for the same key
     * in this parcel.
     */
    public static Product read(final Parcel parcel, final IdentityCollection identityMap) {
        final int identity = parcel.readInt();
        // an instance already read from this parcel is returned by reference
        if (identityMap.containsKey(identity)) {
            // A still-reserved key means no finished object exists for it, so deserialization
            // stops with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Product) identityMap.get(identity);
        }
        final int reservedId = identityMap.reserve();
        // new Product() applies field initializers first, but mCategoryDefaultText is replaced by
        // the parcel value below.
        final Product product = new Product();
        // Registering the empty product under its reserved id before reading nested previews lets
        // those reads find it in the collection.
        identityMap.put(reservedId, product);
        product.featuredBanner = parcel.readString();
        product.previewUrl = parcel.readString();
        final int previewUrlsSize = parcel.readInt();
        ArrayList<Product.CategoryPreview> previewUrls;
        // A negative size restores null; otherwise an ArrayList of exactly that many previews,
        // each read through the shared collection.
        if (previewUrlsSize < 0) {
            previewUrls = null;
        }
        else {
            previewUrls = new ArrayList<Product.CategoryPreview>(previewUrlsSize);
            for (int i = 0; i < previewUrlsSize; ++i) {
                previewUrls.add(Product$CategoryPreview$$Parcelable.read(parcel, identityMap));
            }
        }
        product.previewUrls = previewUrls;
        product.pricePremiumFoldedSurcharge = parcel.readInt();
        product.description = parcel.readString();
        product.isFrontCustomFontDisabled = (parcel.readInt() == 1);
        product.isSaved = (parcel.readInt() == 1);
        product.price = parcel.readInt();
        product.pricePremiumSurcharge = parcel.readInt();
        product.defaultMessage = parcel.readString();
        product.id = parcel.readString();
        product.thumbUrl = parcel.readString();
        product.pricePremiumSurchargeBase = parcel.readInt();
        product.deepLinkKey = parcel.readString();
        product.subProductCategoryId = parcel.readString();
        product.categoryNameFavoritedFrom = parcel.readString();
        product.quantity = parcel.readInt();
        product.pricePacksPopoverSubtitle = parcel.readString();
        product.inventoryStatus = parcel.readString();
        product.isNew = (parcel.readInt() == 1);
        product.portrait = parcel.readInt();
        product.lowestCredits = parcel.readDouble();
        product.version = parcel.readInt();
        product.priceShowBanner = (parcel.readInt() == 1);
        product.mCategoryDefaultText = parcel.readString();
        product.defaultPackIndex = parcel.readInt();
        product.name = parcel.readString();
        product.pricePacksPerUnitLowest = parcel.readInt();
        // Makes the parcel's own key resolve to this product for any later reference in the same
        // parcel.
        identityMap.put(identity, product);
        return product;
    }
}
