/*
 * Writes a ProductDetail, including its nested lists and inherited product fields, into an Android
 * Parcel and reads it back in the same fixed order. Every nested element goes through its own
 * wrapper's static write or read together with the one IdentityCollection of the current pass. As
 * a result, an object referenced twice anywhere in the tree is written once and restored as one
 * shared instance. Lists are encoded as a count followed by elements, with -1 marking a null list.
 * writeToParcel and the CREATOR start each pass with a fresh collection.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.product.Ink.Template;
import com.pelvobex.lib.model.product.Ink.Template$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDetail$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.ProductDetail>
{

    /**
     * The wrapped detail, returned by getParcel; the constructor stores whatever it is given.
     */
    private com.pelvobex.lib.model.product.ProductDetail productDetail$$0;
    public final static Creator<ProductDetail$$Parcelable> CREATOR = (new Creator<ProductDetail$$Parcelable>() {
        

        @Override
        public ProductDetail$$Parcelable createFromParcel(android.os.Parcel parcel0) {
            // Each top-level read gets its own IdentityCollection, so keys from one parcel never
            // resolve to objects from another.
            return new ProductDetail$$Parcelable(ProductDetail$$Parcelable.read(parcel0, new IdentityCollection()));
        }

        @Override
        public ProductDetail$$Parcelable[] newArray(int i) {
            return new ProductDetail$$Parcelable[i] ;
        }

    }
    );

    public ProductDetail$$Parcelable(com.pelvobex.lib.model.product.ProductDetail productDetail$$2) {
        productDetail$$0 = productDetail$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Starts a fresh collection for this pass; nested objects all share it through the static
        // write calls.
        write(productDetail$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    public static void write(com.pelvobex.lib.model.product.ProductDetail productDetail$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        // -1 means the instance has not been seen in this pass; any other key means it has, so
        // just the key is written as a back-reference and none of the fields.
        int identity$$0 = identityCollection$$0 .getKey(productDetail$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // The newly assigned key goes first so read can file the object under it.
            parcel$$1 .writeInt(identityCollection$$0 .put(productDetail$$1));
            // A null list is written as -1 so read can restore null rather than an empty list; an
            // empty list writes 0 and comes back as an empty ArrayList.
            if (productDetail$$1 .textAppearance == null) {
                parcel$$1 .writeInt(-1);
            } else {
                // Example: two text appearances write 2, then each element's own record through
                // TextAppearance$$Parcelable with the shared collection.
                parcel$$1 .writeInt(productDetail$$1 .textAppearance.size());
                for (TextAppearance textAppearance$$0 : productDetail$$1 .textAppearance) {
                    TextAppearance$$Parcelable.write(textAppearance$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            if (productDetail$$1 .templates == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(productDetail$$1 .templates.size());
                for (Template template$$0 : productDetail$$1 .templates) {
                    Template$$Parcelable.write(template$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            if (productDetail$$1 .imgAppearance == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(productDetail$$1 .imgAppearance.size());
                for (ImageAppearance imageAppearance$$0 : productDetail$$1 .imgAppearance) {
                    ImageAppearance$$Parcelable.write(imageAppearance$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            if (productDetail$$1 .productDetails == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(productDetail$$1 .productDetails.size());
                // Descriptions go through ProductDescription$$Parcelable.write with the same
                // collection, so a description shared elsewhere in the tree is written once.
                for (ProductDescription productDescription$$0 : productDetail$$1 .productDetails) {
                    ProductDescription$$Parcelable.write(productDescription$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            if (productDetail$$1 .items == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(productDetail$$1 .items.size());
                for (Item item$$0 : productDetail$$1 .items) {
                    Item$$Parcelable.write(item$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            if (productDetail$$1 .packs == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(productDetail$$1 .packs.size());
                for (CardPack cardPack$$0 : productDetail$$1 .packs) {
                    CardPack$$Parcelable.write(cardPack$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            // These strings and numbers are not declared in ProductDetail, so they come from
            // Product; their order here is the contract that read follows.
            parcel$$1 .writeString(productDetail$$1 .deepLinkKey);
            parcel$$1 .writeString(productDetail$$1 .featuredBanner);
            parcel$$1 .writeString(productDetail$$1 .previewUrl);
            parcel$$1 .writeInt(productDetail$$1 .quantity);
            parcel$$1 .writeString(productDetail$$1 .inventoryStatus);
            parcel$$1 .writeString(productDetail$$1 .description);
            parcel$$1 .writeInt(productDetail$$1 .portrait);
            // lowestCredits is a double and must be read back with readDouble at the same
            // position, or every later field would shift.
            parcel$$1 .writeDouble(productDetail$$1 .lowestCredits);
            parcel$$1 .writeInt(productDetail$$1 .version);
            // Preview assets are written after the version number rather than with the other
            // lists, and read takes them at the same point.
            if (productDetail$$1 .previewAssets == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(productDetail$$1 .previewAssets.size());
                for (PreviewAsset previewAsset$$0 : productDetail$$1 .previewAssets) {
                    PreviewAsset$$Parcelable.write(previewAsset$$0, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            // The boolean is stored as 1 or 0 because it travels as an int.
            parcel$$1 .writeInt(productDetail$$1 .priceShowBanner ? 1 : 0);
            parcel$$1 .writeString(productDetail$$1 .mCategoryDefaultText);
            parcel$$1 .writeInt(productDetail$$1 .price);
            parcel$$1 .writeInt(productDetail$$1 .pricePremiumSurcharge);
            parcel$$1 .writeString(productDetail$$1 .name);
            parcel$$1 .writeString(productDetail$$1 .defaultMessage);
            parcel$$1 .writeInt(productDetail$$1 .pricePacksPerUnitLowest);
            parcel$$1 .writeString(productDetail$$1 .id);
            parcel$$1 .writeString(productDetail$$1 .thumbUrl);
            parcel$$1 .writeInt(productDetail$$1 .pricePremiumSurchargeBase);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return  0;
    }

    @Override
    public com.pelvobex.lib.model.product.ProductDetail getParcel() {
        return productDetail$$0;
    }

    public static com.pelvobex.lib.model.product.ProductDetail read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        com.pelvobex.lib.model.product.ProductDetail productDetail$$3;
        // The first value is the identity key written by write, either for a new object or as a
        // back-reference.
        int identity$$1 = parcel$$2 .readInt();
        if (identityCollection$$1 .containsKey(identity$$1)) {
            // A reserved key means that object has not finished reading yet, an instance loop, so
            // reading stops with an exception instead of returning a half-built object.
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // A completed key returns the already-built instance, so shared references stay shared
            // after reading.
            productDetail$$3 = ((com.pelvobex.lib.model.product.ProductDetail) identityCollection$$1 .get(identity$$1));
        } else {
            // The blank object is filed under a fresh reservation before any nested read begins.
            int reservation$$0 = identityCollection$$1 .reserve();
            com.pelvobex.lib.model.product.ProductDetail productDetail$$2 = new com.pelvobex.lib.model.product.ProductDetail();
            identityCollection$$1 .put(reservation$$0, productDetail$$2);
            List<TextAppearance> list$$6;
            // A negative count is the -1 null marker; any other value is the number of
            // TextAppearance records that follow.
            int int$$1 = parcel$$2 .readInt();
            if (int$$1 < 0) {
                list$$6 = null;
            } else {
                // Capacity is preset from the count, and each element is read with the shared
                // collection so back-references among nested objects resolve.
                ArrayList<TextAppearance> list$$5 = new ArrayList<TextAppearance>(int$$1);
                for (int int$$0 = 0; int$$0 < int$$1; int$$0 ++) {
                    TextAppearance textAppearance$$1 = TextAppearance$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$5 .add(textAppearance$$1);
                }
                list$$6 = list$$5;
            }
            // The list order must follow write exactly: text appearances, templates, image
            // appearances, descriptions, items, packs.
            productDetail$$2 .textAppearance = list$$6;
            List<Template> list$$8;
            int int$$3 = parcel$$2 .readInt();
            // Templates use the same null-marker rule; Template$$Parcelable.read handles each
            // element.
            if (int$$3 < 0) {
                list$$8 = null;
            } else {
                ArrayList<Template> list$$7 = new ArrayList<Template>(int$$3);
                for (int int$$2 = 0; int$$2 < int$$3; int$$2 ++) {
                    Template template$$1 = Template$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$7 .add(template$$1);
                }
                list$$8 = list$$7;
            }
            productDetail$$2 .templates = list$$8;
            List<ImageAppearance> list$$10;
            int int$$5 = parcel$$2 .readInt();
            if (int$$5 < 0) {
                list$$10 = null;
            } else {
                ArrayList<ImageAppearance> list$$9 = new ArrayList<ImageAppearance>(int$$5);
                for (int int$$4 = 0; int$$4 < int$$5; int$$4 ++) {
                    ImageAppearance imageAppearance$$1 = ImageAppearance$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$9 .add(imageAppearance$$1);
                }
                list$$10 = list$$9;
            }
            productDetail$$2 .imgAppearance = list$$10;
            List<ProductDescription> list$$12;
            int int$$7 = parcel$$2 .readInt();
            if (int$$7 < 0) {
                list$$12 = null;
            } else {
                ArrayList<ProductDescription> list$$11 = new ArrayList<ProductDescription>(int$$7);
                for (int int$$6 = 0; int$$6 < int$$7; int$$6 ++) {
                    // Nested descriptions are rebuilt through ProductDescription$$Parcelable.read,
                    // which may return an instance already read earlier in this parcel.
                    ProductDescription productDescription$$1 = ProductDescription$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$11 .add(productDescription$$1);
                }
                list$$12 = list$$11;
            }
            productDetail$$2 .productDetails = list$$12;
            List<Item> list$$14;
            int int$$9 = parcel$$2 .readInt();
            if (int$$9 < 0) {
                list$$14 = null;
            } else {
                ArrayList<Item> list$$13 = new ArrayList<Item>(int$$9);
                for (int int$$8 = 0; int$$8 < int$$9; int$$8 ++) {
                    Item item$$1 = Item$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$13 .add(item$$1);
                }
                list$$14 = list$$13;
            }
            productDetail$$2 .items = list$$14;
            List<CardPack> list$$16;
            int int$$11 = parcel$$2 .readInt();
            if (int$$11 < 0) {
                list$$16 = null;
            } else {
                ArrayList<CardPack> list$$15 = new ArrayList<CardPack>(int$$11);
                for (int int$$10 = 0; int$$10 < int$$11; int$$10 ++) {
                    CardPack cardPack$$1 = CardPack$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$15 .add(cardPack$$1);
                }
                list$$16 = list$$15;
            }
            productDetail$$2 .packs = list$$16;
            // Scalar fields resume in write's order; the preview asset list sits between version
            // and priceShowBanner on both sides.
            productDetail$$2 .deepLinkKey = parcel$$2 .readString();
            productDetail$$2 .featuredBanner = parcel$$2 .readString();
            productDetail$$2 .previewUrl = parcel$$2 .readString();
            productDetail$$2 .quantity = parcel$$2 .readInt();
            productDetail$$2 .inventoryStatus = parcel$$2 .readString();
            productDetail$$2 .description = parcel$$2 .readString();
            productDetail$$2 .portrait = parcel$$2 .readInt();
            // Read as a double to match the writeDouble in write.
            productDetail$$2 .lowestCredits = parcel$$2 .readDouble();
            productDetail$$2 .version = parcel$$2 .readInt();
            List<PreviewAsset> list$$18;
            int int$$13 = parcel$$2 .readInt();
            if (int$$13 < 0) {
                list$$18 = null;
            } else {
                ArrayList<PreviewAsset> list$$17 = new ArrayList<PreviewAsset>(int$$13);
                for (int int$$12 = 0; int$$12 < int$$13; int$$12 ++) {
                    PreviewAsset previewAsset$$1 = PreviewAsset$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$17 .add(previewAsset$$1);
                }
                list$$18 = list$$17;
            }
            productDetail$$2 .previewAssets = list$$18;
            // Only 1 reads as true; any other int gives false.
            productDetail$$2 .priceShowBanner = (parcel$$2 .readInt()) == 1;
            productDetail$$2 .mCategoryDefaultText = parcel$$2 .readString();
            productDetail$$2 .price = parcel$$2 .readInt();
            productDetail$$2 .pricePremiumSurcharge = parcel$$2 .readInt();
            productDetail$$2 .name = parcel$$2 .readString();
            productDetail$$2 .defaultMessage = parcel$$2 .readString();
            productDetail$$2 .pricePacksPerUnitLowest = parcel$$2 .readInt();
            productDetail$$2 .id = parcel$$2 .readString();
            productDetail$$2 .thumbUrl = parcel$$2 .readString();
            // pricePremiumSurchargeBase is the last value; anything added after it in write needs
            // a matching read here.
            productDetail$$2 .pricePremiumSurchargeBase = parcel$$2 .readInt();
            productDetail$$3 = productDetail$$2;
            // Filing the finished object under its written key lets later back-references in the
            // same parcel return it.
            identityCollection$$1 .put(identity$$1, productDetail$$3);
        }
        return productDetail$$3;
    }

}
