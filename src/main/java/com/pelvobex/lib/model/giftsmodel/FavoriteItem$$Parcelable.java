/*
 * Moves a FavoriteItem between Android Parcels through Parceler. The static write emits an id and
 * then all twelve fields in a fixed order, and the static read recreates the item and assigns the
 * fields in that same order. Private fields pass through InjectionUtil, while the protected
 * addAndUp is accessed directly. The wrapper, writeToParcel and CREATOR each start a fresh
 * IdentityCollection, so instances are shared only within one parcel.
 */
package com.pelvobex.lib.model.giftsmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class FavoriteItem$$Parcelable
    implements Parcelable, ParcelWrapper<FavoriteItem>
{

    private FavoriteItem favoriteItem$$0;

    public static final Creator<FavoriteItem$$Parcelable> CREATOR = new Creator<FavoriteItem$$Parcelable>() {


        @Override
        public FavoriteItem$$Parcelable createFromParcel(Parcel parcel) {
            return new FavoriteItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FavoriteItem$$Parcelable[] newArray(int size) {
            return new FavoriteItem$$Parcelable[size] ;
        }

    };

    public FavoriteItem$$Parcelable(FavoriteItem favoriteItem$$2) {
        favoriteItem$$0 = favoriteItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(favoriteItem$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(FavoriteItem favoriteItem$$2 , Parcel parcel$$1, int flags$$1, IdentityCollection identity) {
        // -1 means the item has not been written in this pass; any other value is its earlier id,
        // and only that id is emitted.
        int identity$$1 = identity.getKey(favoriteItem$$2) ;
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1)  ;
        } else {
            parcel$$1 .writeInt(identity .put(favoriteItem$$2) )  ;
            // Write order: unitPrice, itemId, productId, price, optionsText, msrp, dealEnds,
            // addAndUp, favorite, productName, productType, thumbnailUrl. Ints and Strings are
            // written as is, and booleans become 1/0.
            parcel$$1 .writeInt(((int) InjectionUtil .getField(int.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "unitPrice")))  ;
            parcel$$1 .writeString(((java.lang.String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "itemId")))  ;
            parcel$$1 .writeString(((java.lang.String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "productId")))  ;
            parcel$$1 .writeInt(((int) InjectionUtil .getField(int.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "price")))  ;
            parcel$$1 .writeString(((java.lang.String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "optionsText")))  ;
            parcel$$1 .writeInt(((int) InjectionUtil .getField(int.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "msrp")))  ;
            parcel$$1 .writeString(((java.lang.String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "dealEnds")))  ;
            // addAndUp is protected, so this class, which is in the same package, reads it
            // directly instead of through InjectionUtil.
            parcel$$1 .writeInt((favoriteItem$$2 .addAndUp) ? 1 : 0)  ;
            parcel$$1 .writeInt((((boolean) InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "favorite"))) ? 1 : 0)  ;
            parcel$$1 .writeString(((java.lang.String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "productName")))  ;
            parcel$$1 .writeInt(((int) InjectionUtil .getField(int.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "productType")))  ;
            parcel$$1 .writeString(((java.lang.String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.lib.model.giftsmodel.FavoriteItem.class, favoriteItem$$2, "thumbnailUrl")))  ;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public FavoriteItem getParcel() {
        return favoriteItem$$0;
    }

    public static FavoriteItem read(Parcel parcel$$2, IdentityCollection identity$$2) {
        int id = parcel$$2 .readInt();
        int id$$1 = id;
        if (identity$$2 .containsKey(id)) {
              // A known id still marked reserved belongs to an item still being read, and this
              // case throws.
              if (identity$$2 .isReserved(id$$1)) {
                  throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")  ;
              } else {
                  return ((FavoriteItem) identity$$2 .get(id$$1))  ;
              }
        } else {
            // The item is registered under a reserved id before its fields are read, so a
            // back-reference met during the read resolves to it.
            int id$$2 = identity$$2 .reserve();
            FavoriteItem favoriteItem$$1 = new FavoriteItem();
            identity$$2 .put(id$$2, favoriteItem$$1);
            // Values come back in exactly the write order; adding a field on one side only would
            // misalign every value after it.
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "unitPrice", parcel$$2 .readInt())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "itemId", parcel$$2 .readString())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "productId", parcel$$2 .readString())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "price", parcel$$2 .readInt())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "optionsText", parcel$$2 .readString())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "msrp", parcel$$2 .readInt())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "dealEnds", parcel$$2 .readString())  ;
            favoriteItem$$1 .addAndUp = ((parcel$$2 .readInt() == 1) ? true : false)  ;
            // favorite is restored from the parcel, which overrides the true given by the field
            // initializer when new FavoriteItem() runs; only the value 1 gives true.
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "favorite", ((parcel$$2 .readInt() == 1) ? true : false))  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "productName", parcel$$2 .readString())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "productType", parcel$$2 .readInt())  ;
            InjectionUtil.setField(FavoriteItem .class, favoriteItem$$1, "thumbnailUrl", parcel$$2 .readString())  ;
            // Maps the finished item under the id taken from the parcel, so later copies of that
            // id return this item.
            identity$$2 .put(id, favoriteItem$$1);
            return favoriteItem$$1;
        }
    }

}
