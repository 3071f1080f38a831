/*
 * Flattens a Category into an Android Parcel and rebuilds it, as a wrapper that holds one Category
 * and exposes it through getParcel. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and hand it to the static write and read methods. Those methods pass the same
 * collection down to FeatureAsset$$Parcelable, so an object met twice in one parcel is written
 * once and then referred to by key. read must take values in exactly the order write produced
 * them: an identity key, eight scalar fields, then the products and features lists, each with a
 * length prefix.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable
    implements Parcelable, ParcelWrapper<Category>
{

    public Category$$Parcelable(Category category)
    {
        category$$0 = category;
    }

    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public Category getParcel()
    {
        return category$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A new collection per call means shared objects are tracked only within this one parcel.
        write(category$$0, parcel, i, new IdentityCollection());
    }

    public static Category read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        Category category;
        // A known id refers to an instance that was already read
        if(identityMap.containsKey(i))
        {
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Category)identityMap.get(i);
        } else
        {
            // The empty Category is registered under a reserved key before its fields are read,
            // and stored again under the parcel key i once it is complete.
            int j = identityMap.reserve();
            category = new Category();
            identityMap.put(j, category);
            category.deepLinkKey = parcel.readString();
            category.titleBarUrl = parcel.readString();
            category.subtitle = parcel.readString();
            category.defaultMessage = parcel.readString();
            category.id = parcel.readString();
            category.title = parcel.readString();
            category.enableGiftcards = parcel.readInt();
            category.thumbnailUrl = parcel.readString();
            // A length of -1 restores null, while 0 gives an empty list, so null and empty come
            // back as different values; for example 2 followed by "a" and "b" yields [a, b].
            int k = parcel.readInt();
            ArrayList<String> obj = null;
            if(k >= 0)
            {
                obj = new ArrayList<String>(k);
                for(int l = 0; l < k; l++)
                    obj.add(parcel.readString());

            }
            category.products = obj;
            // features uses the same length prefix, each asset read by FeatureAsset$$Parcelable.
            int m = parcel.readInt();
            ArrayList<FeatureAsset> features = null;
            if(m >= 0)
            {
                features = new ArrayList<FeatureAsset>(m);
                for(int l = 0; l < m; l++)
                    features.add(FeatureAsset$$Parcelable.read(parcel, identityMap));

            }
            category.features = features;
            identityMap.put(i, category);
            return category;
        }
    }

    public static void write(Category category, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // An instance that was already written is stored only by its key
        int j = identityMap.getKey(category);
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // put assigns the key and records the instance, so a later write of the same Category into
        // this collection takes the early-return branch above.
        parcel.writeInt(identityMap.put(category));
        parcel.writeString(category.deepLinkKey);
        parcel.writeString(category.titleBarUrl);
        parcel.writeString(category.subtitle);
        parcel.writeString(category.defaultMessage);
        parcel.writeString(category.id);
        parcel.writeString(category.title);
        // enableGiftcards travels as a raw int rather than a boolean, so values other than 0 and 1
        // are kept as they are.
        parcel.writeInt(category.enableGiftcards);
        parcel.writeString(category.thumbnailUrl);
        if(category.products == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(category.products.size());
            String str;
            for(Iterator<String> iterator = category.products.iterator(); iterator.hasNext(); parcel.writeString(str))
                str = iterator.next();

        }
        // features follows products, with the same -1 for null.
        if(category.features == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(category.features.size());
            // Nested assets share identityMap, so an asset that appears twice in the list is
            // written in full only the first time.
            for(Iterator<FeatureAsset> iterator = category.features.iterator(); iterator.hasNext(); FeatureAsset$$Parcelable.write(iterator.next(), parcel, i, identityMap));
        }
    }

    public static final android.os.Parcelable.Creator<Category$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Category$$Parcelable>() {

        public Category$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Category$$Parcelable(Category$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Category$$Parcelable[] newArray(int i)
        {
            return new Category$$Parcelable[i];
        }

    }
;
    private Category category$$0;

}
