/*
 * Writes a Product and its list of CategoryPreview entries into an Android Parcel and rebuilds
 * them, wrapping one Product behind getParcel. Each top-level writeToParcel or createFromParcel
 * starts a fresh IdentityCollection. The static read and write methods pass that collection down
 * to Product$CategoryPreview$$Parcelable, so a shared object is written once per parcel. The
 * stream is an identity key followed by twenty-two fields in a fixed order, with previewUrls as a
 * length-prefixed list after quantity, so read and write must stay in step field by field.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$$Parcelable
    implements Parcelable, ParcelWrapper<Product>
{

    public Product$$Parcelable(Product product)
    {
        product$$0 = product;
    }

    public int describeContents()
    {
        return 0;
    }

    public Product getParcel()
    {
        return product$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(product$$0, parcel, i, new IdentityCollection());
    }

    public static Product read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        Product product;
        // A known id refers to an instance that was already read
        if(identityMap.containsKey(i))
        {
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Product)identityMap.get(i);
        } else
        {
            // The new Product is put into the map under a reserved key before any field is read,
            // then again under the parcel key i at the end.
            int j = identityMap.reserve();
            product = new Product();
            identityMap.put(j, product);
            product.deepLinkKey = parcel.readString();
            product.featuredBanner = parcel.readString();
            product.subProductCategoryId = parcel.readString();
            product.previewUrl = parcel.readString();
            product.quantity = parcel.readInt();
            // -1 restores a null previewUrls; any count of zero or more builds a list of that many
            // previews, each read through the shared identity map.
            int k = parcel.readInt();
            ArrayList<Product.CategoryPreview> obj = null;
            if(k >= 0)
            {
                obj = new ArrayList<Product.CategoryPreview>(k);
                for(int l = 0; l < k; l++)
                    obj.add(Product$CategoryPreview$$Parcelable.read(parcel, identityMap));

            }
            product.previewUrls = obj;
            product.inventoryStatus = parcel.readString();
            product.description = parcel.readString();
            product.portrait = parcel.readInt();
            // lowestCredits is the only double in the stream, and reading it with any other width
            // would shift every later field.
            product.lowestCredits = parcel.readDouble();
            product.version = parcel.readInt();
            boolean flag;
            // Only the int 1 becomes true, matching the 1 or 0 that write emits for
            // priceShowBanner.
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            product.priceShowBanner = flag;
            product.mCategoryDefaultText = parcel.readString();
            product.price = parcel.readInt();
            product.pricePremiumSurcharge = parcel.readInt();
            product.defaultPackIndex = parcel.readInt();
            product.name = parcel.readString();
            product.defaultMessage = parcel.readString();
            product.pricePacksPerUnitLowest = parcel.readInt();
            product.id = parcel.readString();
            product.thumbUrl = parcel.readString();
            product.pricePremiumSurchargeBase = parcel.readInt();
            identityMap.put(i, product);
            return product;
        }
    }

    public static void write(Product product, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // An instance that was already written is stored only by its key
        int j = identityMap.getKey(product);
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // put records the Product and returns its key, which is the first value read takes from
        // the parcel.
        parcel.writeInt(identityMap.put(product));
        parcel.writeString(product.deepLinkKey);
        parcel.writeString(product.featuredBanner);
        parcel.writeString(product.subProductCategoryId);
        parcel.writeString(product.previewUrl);
        parcel.writeInt(product.quantity);
        if(product.previewUrls == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(product.previewUrls.size());
            Product.CategoryPreview categorypreview;
            // A preview object that appears twice in the list is written in full once and then as
            // its key.
            for(Iterator<Product.CategoryPreview> iterator = product.previewUrls.iterator(); iterator.hasNext(); Product$CategoryPreview$$Parcelable.write(categorypreview, parcel, i, identityMap))
                categorypreview = iterator.next();

        }
        parcel.writeString(product.inventoryStatus);
        parcel.writeString(product.description);
        parcel.writeInt(product.portrait);
        parcel.writeDouble(product.lowestCredits);
        parcel.writeInt(product.version);
        int k;
        // The flag is sent as 1 for true and 0 for false, the pair that read checks for.
        if(product.priceShowBanner)
            k = 1;
        else
            k = 0;
        parcel.writeInt(k);
        parcel.writeString(product.mCategoryDefaultText);
        parcel.writeInt(product.price);
        parcel.writeInt(product.pricePremiumSurcharge);
        parcel.writeInt(product.defaultPackIndex);
        parcel.writeString(product.name);
        parcel.writeString(product.defaultMessage);
        parcel.writeInt(product.pricePacksPerUnitLowest);
        parcel.writeString(product.id);
        parcel.writeString(product.thumbUrl);
        parcel.writeInt(product.pricePremiumSurchargeBase);
    }

    public static final android.os.Parcelable.Creator<Product$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Product$$Parcelable>() {

        public Product$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each unparcel uses its own identity map, so keys have meaning only within one
            // parcel.
            return new Product$$Parcelable(Product$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Product$$Parcelable[] newArray(int i)
        {
            return new Product$$Parcelable[i];
        }

    }
;
    private Product product$$0;

}
