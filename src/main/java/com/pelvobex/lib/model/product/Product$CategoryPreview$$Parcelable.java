/*
 * Carries one Product.CategoryPreview, a preview URL paired with a category id, through an Android
 * Parcel as an identity key and two strings. Product$$Parcelable calls the static read and write
 * with its own identity map for each list entry. writeToParcel and the CREATOR start a fresh map
 * when a preview is parcelled on its own.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$CategoryPreview$$Parcelable
    implements Parcelable, ParcelWrapper<Product.CategoryPreview>
{

    public Product$CategoryPreview$$Parcelable(Product.CategoryPreview categorypreview)
    {
        categoryPreview$$0 = categorypreview;
    }

    public int describeContents()
    {
        return 0;
    }

    public Product.CategoryPreview getParcel()
    {
        return categoryPreview$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(categoryPreview$$0, parcel, i, new IdentityCollection());
    }

    public static Product.CategoryPreview read(Parcel parcel, IdentityCollection identityMap)
    {
        // The first int is the key that write emitted; a key not yet in the map means the full
        // contents follow.
        int i = parcel.readInt();
        Product.CategoryPreview categorypreview;
        // A known id refers to an instance that was already read
        if(identityMap.containsKey(i))
        {
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Product.CategoryPreview)identityMap.get(i);
        } else
        {
            int j = identityMap.reserve();
            categorypreview = new Product.CategoryPreview();
            identityMap.put(j, categorypreview);
            // previewUrl is read before categoryId, the order write uses; since both are strings,
            // swapping them would exchange the values without any error.
            categorypreview.previewUrl = parcel.readString();
            categorypreview.categoryId = parcel.readString();
            identityMap.put(i, categorypreview);
            return categorypreview;
        }
    }

    public static void write(Product.CategoryPreview categorypreview, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // An instance that was already written is stored only by its key
        int j = identityMap.getKey(categorypreview);
        // A repeat write of the same object within one map costs a single int.
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // writeString accepts null, and readString returns null for it, so null fields survive
            // the round trip.
            parcel.writeInt(identityMap.put(categorypreview));
            parcel.writeString(categorypreview.previewUrl);
            parcel.writeString(categorypreview.categoryId);
            return;
        }
    }

    public static final android.os.Parcelable.Creator<Product$CategoryPreview$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Product$CategoryPreview$$Parcelable>() {

        public Product$CategoryPreview$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Product$CategoryPreview$$Parcelable(Product$CategoryPreview$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Gives an array of nulls of length i, as Parcelable.Creator expects.
        public Product$CategoryPreview$$Parcelable[] newArray(int i)
        {
            return new Product$CategoryPreview$$Parcelable[i];
        }

    }
;
    private Product.CategoryPreview categoryPreview$$0;

}
