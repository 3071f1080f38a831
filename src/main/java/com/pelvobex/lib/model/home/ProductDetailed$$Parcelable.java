/*
 * Flattens a ProductDetailed into an Android Parcel and rebuilds it, so the model can be passed
 * wherever Android expects a Parcelable. The system calls writeToParcel, which starts a fresh
 * IdentityCollection and hands off to the static write. CREATOR.createFromParcel does the same for
 * the static read, and getParcel then hands back the wrapped instance. write and read must walk
 * the fields in exactly the same order and with the same encoding, because the parcel holds no
 * field names, only a flat run of ints and strings. Nested model objects go to their own
 * $$Parcelable classes with the same IdentityCollection, so an object reached twice within one
 * parcel is written once and afterwards only referenced by key.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Banner$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDetailed$$Parcelable
        implements Parcelable, ParcelWrapper<ProductDetailed> {

    /**
     * Android finds this factory by reflection on a public static field named CREATOR, so its name
     * and modifiers are required by the Parcelable contract.
     */
    public static final Creator<ProductDetailed$$Parcelable> CREATOR = new Creator<ProductDetailed$$Parcelable>() {
        @Override
        public ProductDetailed$$Parcelable createFromParcel(Parcel in) {
            // Each top-level read starts with an empty IdentityCollection, matching the empty one
            // writeToParcel starts with, so identity keys are counted from the same point on both
            // sides.
            return new ProductDetailed$$Parcelable(ProductDetailed$$Parcelable.read(in, new IdentityCollection()));
        }

        @Override
        public ProductDetailed$$Parcelable[] newArray(int size) {
            return new ProductDetailed$$Parcelable[size];
        }
    };

    /**
     * The wrapped model: the instance that gets written out, or after createFromParcel the one
     * rebuilt by read.
     */
    private ProductDetailed productDetailed;

    public ProductDetailed$$Parcelable(ProductDetailed productDetailed) {
        this.productDetailed = productDetailed;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means shared references are collapsed only inside one
        // parcel, not across separate writeToParcel calls.
        write(productDetailed, parcel, flags, new IdentityCollection());
    }

     /**
      * Writes an identity key first and then, only on the first visit to this object, every field
      * in a fixed order that read mirrors. A repeated visit writes just the key, so cycles through
      * nested objects end instead of recursing forever.
      */
     public static void write(ProductDetailed productDetailed, Parcel parcel, int flags, IdentityCollection identity) {
        // getKey gives -1 for an object not yet registered in this collection, which selects the
        // full write below.
        int identityHashCode = identity.getKey(productDetailed);
        if (identityHashCode != -1) {
            // This object is already into itentiry map so we write the itentity reference.
            parcel.writeInt(identityHashCode);
        } else {
            // We never treated this object so we write to parcel registering this new object.
            // Note that we register it before writing to parcel.
            parcel.writeInt(identity.put(productDetailed));
            // Booleans go out as 1 or 0; read turns only a 1 back into true, so any other int
            // would come back as false.
            parcel.writeInt(productDetailed.canPurchase ? 1 : 0);
            parcel.writeString(productDetailed.variantTitle);
            parcel.writeInt(productDetailed.showSubproducts ? 1 : 0);
            parcel.writeString(productDetailed.optionsText);
            parcel.writeInt(productDetailed.isFreeGift ? 1 : 0);
            parcel.writeString(productDetailed.subprodcutTitle);
            // Lists use a length prefix: null writes -1 and no elements, otherwise the size
            // followed by each element. For example ["a","b"] writes 2, "a", "b", and an empty
            // list writes only 0, so read can tell null from empty.
            if (productDetailed.description == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.description.size());
                for (String string : productDetailed.description) {
                    parcel.writeString(string);
                }
            }
            parcel.writeInt(productDetailed.showViewAll ? 1 : 0);
            if (productDetailed.variants == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.variants.size());
                for (Variant variant : productDetailed.variants) {
                    // Each element goes through its own writer with the shared identity and flags,
                    // so an element already written elsewhere in this parcel is emitted as a bare
                    // key.
                    Variant$$Parcelable.write(variant, parcel, flags, identity);
                }
            }
            parcel.writeInt(productDetailed.subscription);
            parcel.writeString(productDetailed.addOtherDialogUrl);
            parcel.writeString(productDetailed.productInfoListed);
            parcel.writeInt(productDetailed.canPreview ? 1 : 0);
            if (productDetailed.subproducts == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.subproducts.size());
                for (Subproduct subproduct : productDetailed.subproducts) {
                    Subproduct$$Parcelable.write(subproduct, parcel, flags, identity);
                }
            }
            if (productDetailed.subproductIdsCarousel == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.subproductIdsCarousel.size());
                for (String string1 : productDetailed.subproductIdsCarousel) {
                    parcel.writeString(string1);
                }
            }
            parcel.writeString(productDetailed.pageType);
            parcel.writeInt(productDetailed.showVariants ? 1 : 0);
            parcel.writeString(productDetailed.freeProductId);
            parcel.writeInt(productDetailed.addAndUp ? 1 : 0);
            parcel.writeString(productDetailed.productType);
            parcel.writeString(productDetailed.styleTitle);
            if (productDetailed.images == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.images.size());
                for (String string2 : productDetailed.images) {
                    parcel.writeString(string2);
                }
            }
            parcel.writeString(productDetailed.brandName);
            if (productDetailed.personalizedOptions == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.personalizedOptions.size());
                for (PersonalizedOption personalizedOption : productDetailed.personalizedOptions) {
                    PersonalizedOption$$Parcelable.write(personalizedOption, parcel, flags, identity);
                }
            }
            if (productDetailed.additionalImagesEnhanced == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.additionalImagesEnhanced.size());
                for (ProductUrl productUrl : productDetailed.additionalImagesEnhanced) {
                    ProductUrl$$Parcelable.write(productUrl, parcel, flags, identity);
                }
            }
            if (productDetailed.additionalImages == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.additionalImages.size());
                for (String string3 : productDetailed.additionalImages) {
                    parcel.writeString(string3);
                }
            }
            // Single nested objects are delegated without a null check here, so how a null banner,
            // options, reviews data, thumbnail or config is encoded is left to each delegate
            // writer and must match its reader.
            Banner$$Parcelable.write(productDetailed.defaultFreeGiftBanner, parcel, flags, identity);
            parcel.writeString(productDetailed.brandImage);
            parcel.writeString(productDetailed.dealEnds);
            ConfigurationOptions$$Parcelable.write(productDetailed.configurationOptions, parcel, flags, identity);
            if (productDetailed.subproductIdsAll == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.subproductIdsAll.size());
                for (String string4 : productDetailed.subproductIdsAll) {
                    parcel.writeString(string4);
                }
            }
            parcel.writeString(productDetailed.subproductGroupName);
            parcel.writeString(productDetailed.productInfo);
            parcel.writeString(productDetailed.overlayPhotoUrl);
            parcel.writeString(productDetailed.canPurchaseMessage);
            ReviewsData$$Parcelable.write(productDetailed.reviewsData, parcel, flags, identity);
            parcel.writeString(productDetailed.subproduct2ndGroupName);
            parcel.writeInt(productDetailed.isFavorite ? 1 : 0);
            parcel.writeString(productDetailed.dealText);
            if (productDetailed.mSubproductIdsCandidates == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(productDetailed.mSubproductIdsCandidates.size());
                for (SubproductIdsCandidate subproductIdsCandidate : productDetailed.mSubproductIdsCandidates) {
                    SubproductIdsCandidate$$Parcelable.write(subproductIdsCandidate, parcel, flags, identity);
                }
            }
            // price, msrp and subscription are plain ints written unchanged, unlike the boolean
            // fields, which are encoded as 1 or 0.
            parcel.writeInt(productDetailed.price);
            parcel.writeInt(productDetailed.msrp);
            ProductUrl$$Parcelable.write(productDetailed.thumbnailEnhanced, parcel, flags, identity);
            parcel.writeString(productDetailed.id);
            parcel.writeString(productDetailed.title);
            CommonMonthlyProductConfig$$Parcelable.write(productDetailed.config, parcel, flags, identity);
            // This is the last field written; anything added to the model must be written here and
            // read at the same position in read, or every later value is misread.
            parcel.writeString(productDetailed.thumbnailUrl);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public ProductDetailed getParcel() {
        // After createFromParcel this is the instance rebuilt by read.
        return productDetailed;
    }

    /**
    * Reads a ProductDetailed from the parcel, in the same order as it was written.
    *
    * @param parcel
    *              the outer Parcel representation.
    * @param identity
    *              the identity graph
    * @return the instance with parcel data.
    */
    public static ProductDetailed read(Parcel parcel, IdentityCollection identity) {
        // The first int is the identity key that write stored, either for a fresh object or as a
        // back-reference to one already read.
        int stableReflexionIdentity = parcel.readInt();
        // A known key means this object was already met while reading this parcel; the same
        // instance is returned, so shared and circular references come back as one object.
        if (identity.containsKey(stableReflexionIdentity)) {
            // A key that is still only reserved points at an object whose construction has not
            // finished, so read throws instead of returning an incomplete value.
            if (identity.isReserved(stableReflexionIdentity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((ProductDetailed) identity.get(stableReflexionIdentity));
            }
        } else {
            // The no-arg constructor runs first, so the field initializers in ProductDetailed
            // apply, but every field below is then overwritten from the parcel.
            ProductDetailed produit = new ProductDetailed();
            // The new, still empty instance is registered under a freshly reserved key before any
            // field is read, so nested readers that reach back to this object find it instead of
            // recursing.
            int reflexionIdentity = identity.reserve();
            identity.put(reflexionIdentity, produit);
            // Fields are read in the same order write emitted them; a mismatch shifts every
            // following read.
            produit.canPurchase = parcel.readInt() == 1;
            produit.variantTitle = parcel.readString();
            produit.showSubproducts = parcel.readInt() == 1;
            produit.optionsText = parcel.readString();
            produit.isFreeGift = parcel.readInt() == 1;
            produit.subprodcutTitle = parcel.readString();
            {
                int listSize = parcel.readInt();
                List<String> list;
                // A negative size is the null marker written for a missing list. Any size of zero
                // or more builds a new ArrayList, so a written empty list comes back empty, not
                // null.
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<String>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(parcel.readString());
                    }
                }
                produit.description = list;
            }
            produit.showViewAll = parcel.readInt() == 1;
            {
                int listSize = parcel.readInt();
                List<Variant> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<Variant>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        // Elements are read through the matching $$Parcelable reader with the same
                        // identity, so an element written as a back-reference resolves to the
                        // instance already rebuilt.
                        list.add(Variant$$Parcelable.read(parcel, identity));
                    }
                }
                produit.variants = list;
            }
            produit.subscription = parcel.readInt();
            produit.addOtherDialogUrl = parcel.readString();
            produit.productInfoListed = parcel.readString();
            produit.canPreview = parcel.readInt() == 1;
            {
                int listSize = parcel.readInt();
                List<Subproduct> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<Subproduct>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(Subproduct$$Parcelable.read(parcel, identity));
                    }
                }
                produit.subproducts = list;
            }
            {
                int listSize = parcel.readInt();
                List<String> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<String>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(parcel.readString());
                    }
                }
                produit.subproductIdsCarousel = list;
            }
            produit.pageType = parcel.readString();
            produit.showVariants = parcel.readInt() == 1;
            produit.freeProductId = parcel.readString();
            produit.addAndUp = parcel.readInt() == 1;
            produit.productType = parcel.readString();
            produit.styleTitle = parcel.readString();
            {
                int listSize = parcel.readInt();
                List<String> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<String>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(parcel.readString());
                    }
                }
                produit.images = list;
            }
            produit.brandName = parcel.readString();
            {
                int listSize = parcel.readInt();
                List<PersonalizedOption> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<PersonalizedOption>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(PersonalizedOption$$Parcelable.read(parcel, identity));
                    }
                }
                produit.personalizedOptions = list;
            }
            {
                int listSize = parcel.readInt();
                List<ProductUrl> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<ProductUrl>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(ProductUrl$$Parcelable.read(parcel, identity));
                    }
                }
                produit.additionalImagesEnhanced = list;
            }
            {
                int listSize = parcel.readInt();
                List<String> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<String>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(parcel.readString());
                    }
                }
                produit.additionalImages = list;
            }
            // Single nested objects are read by their own readers at the same spot where write
            // delegated them, leaving null handling to those readers.
            produit.defaultFreeGiftBanner = Banner$$Parcelable.read(parcel, identity);
            produit.brandImage = parcel.readString();
            produit.dealEnds = parcel.readString();
            produit.configurationOptions = ConfigurationOptions$$Parcelable.read(parcel, identity);
            {
                int listSize = parcel.readInt();
                List<String> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<String>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(parcel.readString());
                    }
                }
                produit.subproductIdsAll = list;
            }
            produit.subproductGroupName = parcel.readString();
            produit.productInfo = parcel.readString();
            produit.overlayPhotoUrl = parcel.readString();
            produit.canPurchaseMessage = parcel.readString();
            produit.reviewsData = ReviewsData$$Parcelable.read(parcel, identity);
            produit.subproduct2ndGroupName = parcel.readString();
            produit.isFavorite = parcel.readInt() == 1;
            produit.dealText = parcel.readString();
            {
                int listSize = parcel.readInt();
                List<SubproductIdsCandidate> list;
                if (listSize < 0) {
                    list = null;
                } else {
                    list = new ArrayList<SubproductIdsCandidate>(listSize);
                    for (int index = 0; index < listSize; index++) {
                        list.add(SubproductIdsCandidate$$Parcelable.read(parcel, identity));
                    }
                }
                produit.mSubproductIdsCandidates = list;
            }
            produit.price = parcel.readInt();
            produit.msrp = parcel.readInt();
            produit.thumbnailEnhanced = ProductUrl$$Parcelable.read(parcel, identity);
            produit.id = parcel.readString();
            produit.title = parcel.readString();
            produit.config = CommonMonthlyProductConfig$$Parcelable.read(parcel, identity);
            produit.thumbnailUrl = parcel.readString();
            // The finished object is stored under the key read from the parcel, so later
            // back-references carrying this key return this instance.
            identity.put(stableReflexionIdentity, produit);
            return produit;
        }
    }
}
