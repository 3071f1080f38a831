/*
 * Lets a FavoritesResponse travel in an Android Parcel by writing its two lists and its scalar
 * fields, including those inherited from DefaultResponse, as an ordered stream. It then rebuilds
 * them from that stream in the same order. writeToParcel and the CREATOR each begin with a new
 * IdentityCollection. The static write and read pass it down to FavoriteItem$$Parcelable and
 * CategoriesStructure$$Parcelable, so an instance reached twice is stored once and later
 * referenced by number. Field order is the contract between write and read: identity, items, nav
 * structures, id, result, reference, threadKey, success, errorCode, echo, message, title.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.giftsmodel.FavoriteItem;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class FavoritesResponse$$Parcelable implements Parcelable, ParcelWrapper<FavoritesResponse> {
    /**
     * Instance given to the constructor or rebuilt by the CREATOR; getParcel returns it unchanged.
     */
    private FavoritesResponse favoritesResponse$$0;

    public static final Parcelable.Creator<FavoritesResponse$$Parcelable> CREATOR = new Parcelable.Creator<FavoritesResponse$$Parcelable>() {
        @Override
        public FavoritesResponse$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per parcel keeps identity numbers from leaking between
            // separate reads.
            return new FavoritesResponse$$Parcelable(FavoritesResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public FavoritesResponse$$Parcelable[] newArray(int size) {
            return new FavoritesResponse$$Parcelable[size];
        }
    };

    public FavoritesResponse$$Parcelable(FavoritesResponse favoritesResponse$$2) {
        favoritesResponse$$0 = favoritesResponse$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(favoritesResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(FavoritesResponse favoritesResponse$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(favoritesResponse$$1);
        // A key other than -1 means this instance was already written in this pass, so only its
        // number goes out and its fields are not repeated.
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The number returned by put precedes the fields so the reader can map later
            // back-references to this object.
            parcel.writeInt(identityMap.put(favoritesResponse$$1));
            // -1 marks a null list so read restores null rather than an empty list; three items,
            // for example, are written as 3 followed by three FavoriteItem records.
            if(favoritesResponse$$1.favoriteItems == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(favoritesResponse$$1.favoriteItems.size());
                Iterator iterator$$0 = favoritesResponse$$1.favoriteItems.iterator();

                while(iterator$$0.hasNext()) {
                    FavoriteItem item$$1 = (FavoriteItem)iterator$$0.next();
                    // The shared identityMap lets an item that appears again elsewhere in the tree
                    // be written as a reference.
                    FavoriteItem$$Parcelable.write(item$$1, parcel, flags, identityMap);
                }
            }

            // Same -1 and count scheme as the items list, written right after it; read expects the
            // lists in this order.
            if(favoritesResponse$$1.categoriesStructure == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(favoritesResponse$$1.categoriesStructure.size());
                Iterator iterator$$1 = favoritesResponse$$1.categoriesStructure.iterator();

                while(iterator$$1.hasNext()) {
                    CategoriesStructure categoriesStructure$$1 = (CategoriesStructure)iterator$$1.next();
                    CategoriesStructure$$Parcelable.write(categoriesStructure$$1, parcel, flags, identityMap);
                }
            }

            parcel.writeString(favoritesResponse$$1.id);
            parcel.writeString(favoritesResponse$$1.result);
            parcel.writeString(favoritesResponse$$1.reference);
            // threadKey is declared on DefaultResponse and is read by field name, so renaming it
            // there would no longer match this string.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, favoritesResponse$$1, "threadKey"));
            // The boolean is stored as 1 or 0; read treats only 1 as true.
            parcel.writeInt(favoritesResponse$$1.success?1:0);
            parcel.writeInt(favoritesResponse$$1.errorCode);
            parcel.writeString(favoritesResponse$$1.echo);
            parcel.writeString(favoritesResponse$$1.message);
            parcel.writeString(favoritesResponse$$1.title);
        }
    }

    @Override
    public FavoritesResponse getParcel() {
        return favoritesResponse$$0;
    }

    public static FavoritesResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known number returns the object already built, unless its slot is still reserved,
        // which means the stream points back at an object whose fields are still being read.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (FavoritesResponse)identityMap.get(identity);
            }
        } else {
            // The empty response is stored under a reserved slot before either list is read, so
            // the slot is taken while nested records are decoded.
            int reservedIdentity = identityMap.reserve();
            FavoritesResponse favoritesResponse$$2 = new FavoritesResponse();
            identityMap.put(reservedIdentity, favoritesResponse$$2);
            int itemsSize = parcel.readInt();
            ArrayList arrayList$$0;
            // A negative count mirrors the -1 written for null; zero gives an empty list.
            if(itemsSize < 0) {
                arrayList$$0 = null;
            } else {
                arrayList$$0 = new ArrayList(itemsSize);

                for(int index = 0; index < itemsSize; ++index) {
                    FavoriteItem favoriteItem$$0 = FavoriteItem$$Parcelable.read(parcel, identityMap);
                    arrayList$$0.add(favoriteItem$$0);
                }
            }

            favoritesResponse$$2.favoriteItems = arrayList$$0;
            // The structures count is read only after every item record has been consumed, since
            // they sit one after the other in the stream.
            int structuresSize = parcel.readInt();
            ArrayList arrayList$$1;
            if(structuresSize < 0) {
                arrayList$$1 = null;
            } else {
                arrayList$$1 = new ArrayList(structuresSize);

                for(int index = 0; index < structuresSize; ++index) {
                    CategoriesStructure categoriesStructure$$0 = CategoriesStructure$$Parcelable.read(parcel, identityMap);
                    arrayList$$1.add(categoriesStructure$$0);
                }
            }

            favoritesResponse$$2.categoriesStructure = arrayList$$1;
            favoritesResponse$$2.id = parcel.readString();
            favoritesResponse$$2.result = parcel.readString();
            favoritesResponse$$2.reference = parcel.readString();
            // Sets the DefaultResponse field by name, matching the string used in write.
            InjectionUtil.setField(DefaultResponse.class, favoritesResponse$$2, "threadKey", parcel.readString());
            favoritesResponse$$2.success = parcel.readInt() == 1;
            favoritesResponse$$2.errorCode = parcel.readInt();
            favoritesResponse$$2.echo = parcel.readString();
            favoritesResponse$$2.message = parcel.readString();
            favoritesResponse$$2.title = parcel.readString();
            // Registering the finished object under the number from the stream lets later
            // references in the same parcel resolve to it.
            identityMap.put(identity, favoritesResponse$$2);
            return favoritesResponse$$2;
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }
}
