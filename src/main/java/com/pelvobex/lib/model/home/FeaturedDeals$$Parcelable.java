/*
 * Wraps a FeaturedDeals for passing through an Android Parcel. It writes the two header strings
 * and then the product list, and reads them back in that same order. writeToParcel and the CREATOR
 * each create a new IdentityCollection that write and read share with ProductDetailed$$Parcelable.
 * Because of this, a product reached twice in one pass is stored once and afterwards referenced by
 * its number. Any field added to write must be read at the same position in read, or every later
 * value is misaligned.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class FeaturedDeals$$Parcelable implements Parcelable, ParcelWrapper<FeaturedDeals> {
    /**
     * Instance given to the constructor or rebuilt by the CREATOR; getParcel returns it unchanged.
     */
    private FeaturedDeals featuredDeals$$0;

    public static final Parcelable.Creator<FeaturedDeals$$Parcelable> CREATOR = new Parcelable.Creator<FeaturedDeals$$Parcelable>() {
        @Override
        public FeaturedDeals$$Parcelable createFromParcel(Parcel parcel) {
            // Each incoming parcel is decoded against its own IdentityCollection.
            return new FeaturedDeals$$Parcelable(FeaturedDeals$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public FeaturedDeals$$Parcelable[] newArray(int size) {
            return new FeaturedDeals$$Parcelable[size];
        }
    };

    public FeaturedDeals$$Parcelable(FeaturedDeals featuredDeals$$2) {
        featuredDeals$$0 = featuredDeals$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(featuredDeals$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(FeaturedDeals featuredDeals$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(featuredDeals$$1);
        // A key other than -1 means this instance was already written in this pass, so only its
        // number is emitted.
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The number from put comes first so read can tell a new record from a back-reference.
            parcel.writeInt(identityMap.put(featuredDeals$$1));
            parcel.writeString(featuredDeals$$1.headerText);
            parcel.writeString(featuredDeals$$1.headerSubtext);
            // A null product list is written as -1 and an empty one as 0; two products become 2
            // followed by two ProductDetailed records.
            if(featuredDeals$$1.products == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(featuredDeals$$1.products.size());
                Iterator iterator$$0 = featuredDeals$$1.products.iterator();

                while(iterator$$0.hasNext()) {
                    ProductDetailed productDetailed$$1 = (ProductDetailed)iterator$$0.next();
                    // Sharing identityMap lets a product that is reachable more than once be
                    // written only once.
                    ProductDetailed$$Parcelable.write(productDetailed$$1, parcel, flags, identityMap);
                }
            }

        }
    }

    @Override
    public FeaturedDeals getParcel() {
        return featuredDeals$$0;
    }

    public static FeaturedDeals read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known number returns the existing object unless its slot is still reserved, which
        // signals a reference back to an object still being built.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (FeaturedDeals)identityMap.get(identity);
            }
        } else {
            // The empty instance is stored under a reserved slot before any product is read, so
            // the slot is taken while products are decoded.
            int reservedIdentity = identityMap.reserve();
            FeaturedDeals featuredDeals$$2 = new FeaturedDeals();
            identityMap.put(reservedIdentity, featuredDeals$$2);
            // Header strings come first here because write emits them before the product count.
            featuredDeals$$2.headerText = parcel.readString();
            featuredDeals$$2.headerSubtext = parcel.readString();
            int size = parcel.readInt();
            ArrayList arrayList$$0;
            // A negative count restores the null list written as -1.
            if(size < 0) {
                arrayList$$0 = null;
            } else {
                arrayList$$0 = new ArrayList(size);

                for(int index = 0; index < size; ++index) {
                    ProductDetailed productDetailed$$0 = ProductDetailed$$Parcelable.read(parcel, identityMap);
                    arrayList$$0.add(productDetailed$$0);
                }
            }

            featuredDeals$$2.products = arrayList$$0;
            // Registering the finished object under the stream number lets later references in the
            // same parcel return it.
            identityMap.put(identity, featuredDeals$$2);
            return featuredDeals$$2;
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }
}
