/*
 * Flattens a FreeGiftProduct into an Android Parcel and rebuilds it, using the Parceler runtime's
 * identity tracking so that an instance reached twice is written once and restored as one shared
 * object. writeToParcel and the static write walk the fields in a fixed order and hand nested
 * model objects to their own writers. read consumes values in exactly that order, and the CREATOR
 * routes parcel reconstruction through read. Each top-level call creates one IdentityCollection
 * and passes it to every nested writer and reader, so keys stay consistent across the whole object
 * graph.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Banner$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one FreeGiftProduct so it can travel through Parcelable-based APIs; getParcel hands back
 * the wrapped instance.
 */
public class FreeGiftProduct$$Parcelable implements Parcelable, ParcelWrapper<FreeGiftProduct> {
    /**
     * Set once by the constructor and never reassigned in this class; it is what writeToParcel
     * serializes.
     */
    private FreeGiftProduct freeGiftProduct$$0;

    public FreeGiftProduct$$Parcelable(FreeGiftProduct product) {
        freeGiftProduct$$0 = product;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor or other special object.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * A fresh identity map per top-level write means sharing is only detected within this one
     * parcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(freeGiftProduct$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A value's position in the parcel is its only identity: read expects the same sequence of
     * types, so adding, removing or reordering a field here without the same change in read shifts
     * every later value onto the wrong field. product is dereferenced once it is unknown to the
     * map, so it must not be null at this point.
     */
    public static void write(FreeGiftProduct product, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet in the map; a known object is written as its key
        // alone, so a product shared by several parents costs one int after its first full copy.
        int i = identityMap.getKey(product);
        if (i != -1) {
            parcel.writeInt(i);
        } else {
            // put registers the product and returns its new key; writing that key first tells read
            // to build a new instance rather than look one up.
            parcel.writeInt(identityMap.put(product));
            parcel.writeString(product.text1);
            parcel.writeString(product.text2);
            // Booleans go out as 1 or 0 and read turns them back with ==1, so only 1 means true.
            parcel.writeInt(product.canPurchase?1:0);
            parcel.writeString(product.variantTitle);
            parcel.writeInt(product.showSubproducts?1:0);
            parcel.writeString(product.optionsText);
            parcel.writeInt(product.isFreeGift?1:0);
            parcel.writeString(product.subprodcutTitle);
            // Lists use a length prefix: -1 for a null list, otherwise the size followed by each
            // element, so an empty list (size 0) stays distinct from null. For description
            // ["a","b"] the parcel gets 2, "a", "b".
            if(product.description == null)parcel.writeInt(-1); else {
                parcel.writeInt(product.description.size());
                Iterator listIterator = product.description.iterator();
                while (listIterator.hasNext()) {
                    parcel.writeString((String) listIterator.next());
                }
            }
            parcel.writeInt(product.showViewAll?1:0);
            if(product.variants == null)parcel.writeInt(-1); else {
                parcel.writeInt(product.variants.size());
                Iterator listIterator = product.variants.iterator();
                while (listIterator.hasNext()) {
                    // Elements go through their own writer with the same identity map, so a
                    // Variant also reachable from elsewhere in this graph is written once and
                    // referenced by key afterwards.
                    Variant$$Parcelable.write((Variant)listIterator.next(),parcel, flags, identityMap);
                }
            }
            parcel.writeInt(product.subscription);
            parcel.writeString(product.addOtherDialogUrl);
            parcel.writeString(product.productInfoListed);
            parcel.writeInt(product.canPreview?1:0);
            if(product.subproducts == null)parcel.writeInt(-1); else {
                parcel.writeInt(product.subproducts.size());
                Iterator listIterator = product.subproducts.iterator();
                while (listIterator.hasNext()) {
                    Subproduct$$Parcelable.write((Subproduct)listIterator.next(),parcel, flags, identityMap);
                }
            }
            if(product.subproductIdsCarousel == null)parcel.writeInt(-1); else {
                parcel.writeInt(product.subproductIdsCarousel.size());
                Iterator listIterator = product.subproductIdsCarousel.iterator();
                while (listIterator.hasNext()) {
                    parcel.writeString((String) listIterator.next());
                }
            }
            parcel.writeString(product.pageType);
            parcel.writeInt(product.showVariants?1:0);
            parcel.writeString(product.freeProductId);
            parcel.writeInt(product.addAndUp?1:0);
            parcel.writeString(product.productType);
            parcel.writeString(product.styleTitle);
            if (product.images == null) parcel.writeInt(-1); else {
                parcel.writeInt(product.images.size());
                Iterator listIterator = product.images.iterator();
                while (listIterator.hasNext()) {
                    parcel.writeString((String) listIterator.next());
                }
            }
            parcel.writeString(product.brandName);
            if (product.personalizedOptions == null) parcel.writeInt(-1); else {
                parcel.writeInt(product.personalizedOptions.size());
                Iterator listIterator = product.personalizedOptions.iterator();
                while (listIterator.hasNext()) {
                    PersonalizedOption$$Parcelable.write((PersonalizedOption)listIterator.next(),parcel, flags, identityMap);
                }
            }
            if (product.additionalImagesEnhanced == null) parcel.writeInt(-1); else {
                parcel.writeInt(product.additionalImagesEnhanced.size());
                Iterator listIterator = product.additionalImagesEnhanced.iterator();
                while (listIterator.hasNext()) {
                    ProductUrl$$Parcelable.write((ProductUrl)listIterator.next(),parcel, flags, identityMap);
                }
            }
            if (product.additionalImages == null) parcel.writeInt(-1); else {
                parcel.writeInt(product.additionalImages.size());
                Iterator listIterator = product.additionalImages.iterator();
                while (listIterator.hasNext()) {
                    parcel.writeString((String) listIterator.next());
                }
            }
            // Unlike lists, single nested objects get no null marker from this method; their
            // encoding belongs to the nested writer, and read must call the matching nested reader
            // at this same point.
            Banner$$Parcelable.write(product.defaultFreeGiftBanner,parcel, flags, identityMap);
            parcel.writeString(product.brandImage);
            parcel.writeString(product.dealEnds);
            ConfigurationOptions$$Parcelable.write(product.configurationOptions,parcel, flags, identityMap);
            if (product.subproductIdsAll == null) parcel.writeInt(-1); else {
                parcel.writeInt(product.subproductIdsAll.size());
                Iterator listIterator = product.subproductIdsAll.iterator();
                while (listIterator.hasNext()) {
                    parcel.writeString((String) listIterator.next());
                }
            }
            parcel.writeString(product.subproductGroupName);
            parcel.writeString(product.productInfo);
            parcel.writeString(product.overlayPhotoUrl);
            parcel.writeString(product.canPurchaseMessage);
            ReviewsData$$Parcelable.write(product.reviewsData,parcel, flags, identityMap);
            parcel.writeString(product.subproduct2ndGroupName);
            parcel.writeInt(product.isFavorite?1:0);
            parcel.writeString(product.dealText);
            if (product.mSubproductIdsCandidates == null) parcel.writeInt(-1); else {
                parcel.writeInt(product.mSubproductIdsCandidates.size());
                Iterator listIterator = product.mSubproductIdsCandidates.iterator();
                while (listIterator.hasNext()) {
                    SubproductIdsCandidate$$Parcelable.write((SubproductIdsCandidate)listIterator.next(),parcel, flags, identityMap);
                }
            }
            parcel.writeInt(product.price);
            parcel.writeInt(product.msrp);
            ProductUrl$$Parcelable.write(product.thumbnailEnhanced,parcel, flags, identityMap);
            parcel.writeString(product.id);
            parcel.writeString(product.title);
            CommonMonthlyProductConfig$$Parcelable.write(product.config,parcel, flags, identityMap);
            parcel.writeString(product.thumbnailUrl);
        }
    }

    /**
     * After createFromParcel this is the object rebuilt by read.
     */
    public FreeGiftProduct getParcel() {
        return freeGiftProduct$$0;
    }

    /**
     * The first int is a key: one already in the map returns the previously built instance,
     * otherwise a new product is built from the values that follow. Callers must pass one map for
     * the whole parcel so keys written by write resolve to the same objects.
     */
    public static FreeGiftProduct read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList<Variant> list = null;
        int j = parcel.readInt();
        if (identityMap.containsKey(j)) {
            // A key that is reserved but not yet filled means this object is still being built
            // further up the call stack, so the runtime throws instead of recursing.
            if (identityMap.isReserved(j)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FreeGiftProduct) identityMap.get(j);
        }
        // Reserving a key and storing the empty instance before any field is read lets a nested
        // reader that meets a reference back to this product return it rather than start a second
        // copy.
        int i = identityMap.reserve();
        FreeGiftProduct freeGiftProduct = new FreeGiftProduct();
        identityMap.put(i, freeGiftProduct);
        freeGiftProduct.text1 = parcel.readString();
        freeGiftProduct.text2 = parcel.readString();
        freeGiftProduct.canPurchase =parcel.readInt()==1;
        freeGiftProduct.variantTitle = parcel.readString();
        freeGiftProduct.showSubproducts =parcel.readInt()==1;
        freeGiftProduct.optionsText = parcel.readString();
        freeGiftProduct.isFreeGift =parcel.readInt()==1;
        freeGiftProduct.subprodcutTitle = parcel.readString();
        int k = parcel.readInt();
        ArrayList<String> arrayList = null;
        // A negative count restores null; any other count, including 0, builds a list with that
        // capacity and reads exactly that many strings, so a count of 2 consumes the next two
        // strings.
        if(k<0)arrayList = null; else {
            arrayList = new ArrayList<String>(k);
            for (int m = 0; m < k; m++) {
                arrayList.add(parcel.readString());
            }
        }
        freeGiftProduct.description = arrayList;
        freeGiftProduct.showViewAll =parcel.readInt()==1;
        k = parcel.readInt();
        // Variants are read with the shared map, so a repeated key yields the Variant object
        // already built.
        if(k<0)list = null; else {
            list = new ArrayList<Variant>(k);
            for (int m = 0; m < k; m++) {
                list.add(Variant$$Parcelable.read(parcel, identityMap));
            }
        }
        freeGiftProduct.variants = list;
        freeGiftProduct.subscription = parcel.readInt();
        freeGiftProduct.addOtherDialogUrl = parcel.readString();
        freeGiftProduct.productInfoListed = parcel.readString();
        freeGiftProduct.canPreview =parcel.readInt()==1;
        k = parcel.readInt();
        ArrayList<Subproduct> subproductArrayList = null;
        if(k<0)subproductArrayList = null; else {
            subproductArrayList = new ArrayList<Subproduct>(k);
            for (int m = 0; m < k; m++) {
                subproductArrayList.add(Subproduct$$Parcelable.read(parcel, identityMap));
            }
        }
        freeGiftProduct.subproducts = subproductArrayList;
        k = parcel.readInt();
        ArrayList<String> stringArrayList = null;
        if(k<0)stringArrayList = null; else {
            stringArrayList = new ArrayList<String>(k);
            for (int m = 0; m < k; m++) {
                stringArrayList.add(parcel.readString());
            }
        }
        freeGiftProduct.subproductIdsCarousel = stringArrayList;
        freeGiftProduct.pageType = parcel.readString();
        freeGiftProduct.showVariants =parcel.readInt()==1;
        freeGiftProduct.freeProductId = parcel.readString();
        freeGiftProduct.addAndUp =parcel.readInt()==1;
        freeGiftProduct.productType = parcel.readString();
        freeGiftProduct.styleTitle = parcel.readString();
        k = parcel.readInt();
        ArrayList<String> stringArrayList4 = null;
        if (k < 0) {
            stringArrayList4 = null;
        } else {
            stringArrayList4 = new ArrayList<String>(k);
            for (int m = 0; m < k; m++) {
                stringArrayList4.add(parcel.readString());
            }
        }
        freeGiftProduct.images = stringArrayList4;
        freeGiftProduct.brandName = parcel.readString();
        k = parcel.readInt();
        ArrayList<PersonalizedOption> list1 = null;
        if (k < 0) {
            list1 = null;
        } else {
            list1 = new ArrayList<PersonalizedOption>(k);
            for (int m = 0; m < k; m++) {
                list1.add(PersonalizedOption$$Parcelable.read(parcel, identityMap));
            }
        }
        freeGiftProduct.personalizedOptions = list1;
        k = parcel.readInt();
        ArrayList<ProductUrl> list3 = null;
        if (k < 0) {
            list3 = null;
        } else {
            list3 = new ArrayList<ProductUrl>(k);
            for (int m = 0; m < k; m++) {
                list3.add(ProductUrl$$Parcelable.read(parcel, identityMap));
            }
        }
        freeGiftProduct.additionalImagesEnhanced = list3;
        k = parcel.readInt();
        ArrayList<String> stringArrayList2 = null;
        if (k < 0) {
            stringArrayList2 = null;
        } else {
            stringArrayList2 = new ArrayList<String>(k);
            for (int m = 0; m < k; m++) {
                stringArrayList2.add(parcel.readString());
            }
        }
        freeGiftProduct.additionalImages = stringArrayList2;
        freeGiftProduct.defaultFreeGiftBanner = Banner$$Parcelable.read(parcel, identityMap);
        freeGiftProduct.brandImage = parcel.readString();
        freeGiftProduct.dealEnds = parcel.readString();
        freeGiftProduct.configurationOptions = ConfigurationOptions$$Parcelable.read(parcel, identityMap);
        k = parcel.readInt();
        ArrayList<String> stringArrayList3 = null;
        if (k < 0) {
            stringArrayList3 = null;
        } else {
            stringArrayList3 = new ArrayList<String>(k);
            for (int m = 0; m < k; m++) {
                stringArrayList3.add(parcel.readString());
            }
        }
        freeGiftProduct.subproductIdsAll = stringArrayList3;
        freeGiftProduct.subproductGroupName = parcel.readString();
        freeGiftProduct.productInfo = parcel.readString();
        freeGiftProduct.overlayPhotoUrl = parcel.readString();
        freeGiftProduct.canPurchaseMessage = parcel.readString();
        freeGiftProduct.reviewsData = ReviewsData$$Parcelable.read(parcel, identityMap);
        freeGiftProduct.subproduct2ndGroupName = parcel.readString();
        freeGiftProduct.isFavorite =parcel.readInt()==1;
        freeGiftProduct.dealText = parcel.readString();
        k = parcel.readInt();
        ArrayList<SubproductIdsCandidate> list10 = null;
        if (k < 0) {
            list10 = null;
        } else {
            list10 = new ArrayList<SubproductIdsCandidate>(k);
            for (int m = 0; m < k; m++) {
                list10.add(SubproductIdsCandidate$$Parcelable.read(parcel, identityMap));
            }
        }
        freeGiftProduct.mSubproductIdsCandidates = list10;
        freeGiftProduct.price = parcel.readInt();
        freeGiftProduct.msrp = parcel.readInt();
        freeGiftProduct.thumbnailEnhanced = ProductUrl$$Parcelable.read(parcel, identityMap);
        freeGiftProduct.id = parcel.readString();
        freeGiftProduct.title = parcel.readString();
        freeGiftProduct.config = CommonMonthlyProductConfig$$Parcelable.read(parcel, identityMap);
        freeGiftProduct.thumbnailUrl = parcel.readString();
        // Also stores the finished product under the key read from the parcel, so a later
        // occurrence of that key in the same parcel returns this instance.
        identityMap.put(j, freeGiftProduct);
        return freeGiftProduct;
    }

    /**
     * Android's entry point for unparceling; it produces this wrapper, and the model is reached
     * through getParcel.
     */
    public static final Creator<FreeGiftProduct$$Parcelable> CREATOR = new Creator<FreeGiftProduct$$Parcelable>() {
        public FreeGiftProduct$$Parcelable createFromParcel(Parcel parcel) {
            // A new identity map per top-level read mirrors the fresh map in writeToParcel.
            return new FreeGiftProduct$$Parcelable(FreeGiftProduct$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Only allocates a null-filled array of the requested size for the framework.
        public FreeGiftProduct$$Parcelable[] newArray(int size) {
            return new FreeGiftProduct$$Parcelable[size];
        }
    };
}
