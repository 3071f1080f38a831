/*
 * Moves a GiftsItem through an Android Parcel with the Parceler runtime. writeToParcel and CREATOR
 * start the static write and read with a fresh IdentityCollection. Inkgifts$$Parcelable calls the
 * same methods for each gift group with its own shared map. The product list is passed on element
 * by element to ProductDetailed$$Parcelable under that same map.
 */
package com.pelvobex.giftslib.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.ProductDetailed;
import com.pelvobex.lib.model.home.ProductDetailed$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftsItem$$Parcelable implements Parcelable, ParcelWrapper<GiftsItem> {
    private GiftsItem giftsItem$$0;

    public static final Creator<GiftsItem$$Parcelable> CREATOR = new Creator<GiftsItem$$Parcelable>() {
        public GiftsItem$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftsItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftsItem$$Parcelable[] newArray(int size) {
            return new GiftsItem$$Parcelable[size];
        }
    };

    public GiftsItem$$Parcelable(GiftsItem giftsItem$$2) {
        this.giftsItem$$0 = giftsItem$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.giftsItem$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity number. An item already written gets only its known number; a new item
     * gets a newly assigned number followed by isGiftCard, showViewAll, title, type and the
     * product list, in the order read expects.
     */
    public static void write(GiftsItem giftsItem$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(giftsItem$$1);
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(giftsItem$$1));
            parcel.writeInt(giftsItem$$1.isGiftCard ? 1 : 0);
            parcel.writeInt(giftsItem$$1.showViewAll ? 1 : 0);
            // title and type are private, so InjectionUtil reads them by field name; renaming the
            // fields means changing these strings.
            parcel.writeString(InjectionUtil.getField(String.class, GiftsItem.class, giftsItem$$1, "title"));
            parcel.writeString(InjectionUtil.getField(String.class, GiftsItem.class, giftsItem$$1, "type"));
            // A null list is marked by a size of -1, so read can tell it apart from an empty list,
            // which writes 0 and no elements.
            if(InjectionUtil.getField(new InjectionUtil.GenericType<List<ProductDetailed>>(), GiftsItem.class, giftsItem$$1, "products") == null) {
                parcel.writeInt(-1);
            }
            else {
                // The size comes first so read knows how many products follow; three products
                // write 3 and then three product records.
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<ProductDetailed>>(), GiftsItem.class, giftsItem$$1, "products").size());
                Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<ProductDetailed>>(), GiftsItem.class, giftsItem$$1, "products").iterator();
                while(iterator.hasNext()) {
                    ProductDetailed$$Parcelable.write((ProductDetailed)iterator.next(), parcel, flags, identityMap);
                }
            }
        }
    }

    public GiftsItem getParcel() {
        return this.giftsItem$$0;
    }

    /**
     * A finished known identity returns the item already built, and a still-reserved one throws
     * because it signals an instance loop.
     */
    public static GiftsItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (GiftsItem)identityMap.get(identity);
            }
        }
        else {
            // Registered under a reserved key before its fields are read, and stored again under
            // the parcel's identity once complete.
            int key = identityMap.reserve();
            GiftsItem giftsItem$$4 = new GiftsItem();
            identityMap.put(key, giftsItem$$4);
            giftsItem$$4.isGiftCard = parcel.readInt() == 1;
            giftsItem$$4.showViewAll = parcel.readInt() == 1;
            InjectionUtil.setField(GiftsItem.class, giftsItem$$4, "title", parcel.readString());
            InjectionUtil.setField(GiftsItem.class, giftsItem$$4, "type", parcel.readString());
            int size = parcel.readInt();
            List products;
            // Any negative size gives back a null list, so -1 restores null and 0 restores an
            // empty ArrayList.
            if(size < 0) {
                products = null;
            }
            else {
                products = new ArrayList(size);
                for(int index = 0; index < size; index++) {
                    products.add(ProductDetailed$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(GiftsItem.class, giftsItem$$4, "products", ((List)products));
            GiftsItem giftsItem$$3 = giftsItem$$4;
            identityMap.put(identity, giftsItem$$3);
            return giftsItem$$3;
        }
    }

    public int describeContents() {
        return 0;
    }
}
