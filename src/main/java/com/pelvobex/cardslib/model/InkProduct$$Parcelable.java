/*
 * Flattens an InkProduct into an Android Parcel and rebuilds it, and wraps the instance so it can
 * be passed wherever a Parcelable is required. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand it to the static write and read. Those pass it down to the nested
 * TextAppearance, ImageAppearance, Template, CardPack and CategoryPreview writers and readers, so
 * an instance met twice is written once and afterwards referenced only by its key. The read order
 * must mirror the write order field for field, because the parcel carries no field names. Adding,
 * removing or moving a field on one side only shifts every later value.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.ImageAppearance$$Parcelable;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.model.product.Product$CategoryPreview$$Parcelable;
import com.pelvobex.cardslib.model.product.ProductAccessor;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.model.product.TextAppearance$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class InkProduct$$Parcelable
    implements Parcelable, ParcelWrapper<InkProduct>
{
    /**
     * The wrapped product, set by the constructor or by CREATOR, written by writeToParcel and
     * returned unchanged by getParcel.
     */
    private InkProduct inkProduct;
    /**
     * Required by the Parcelable contract; the platform calls createFromParcel to rebuild a
     * wrapper from bytes produced by writeToParcel.
     */
    public static final Parcelable.Creator<InkProduct$$Parcelable> CREATOR = new Parcelable.Creator<InkProduct$$Parcelable>() {


        @Override
        public InkProduct$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per top-level read means shared-instance keys resolve only
            // within this one parcel, matching the fresh collection that writeToParcel starts.
            return new InkProduct$$Parcelable(InkProduct$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public InkProduct$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new InkProduct$$Parcelable[size] ;
        }

    }
    ;

    public InkProduct$$Parcelable(InkProduct product) {
        inkProduct = product;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts its own identity table, so keys written here only refer to
        // objects written earlier in this same call.
        write(inkProduct, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes either the whole product or just a back-reference. getKey returns -1 when this
     * instance has not been written in the current operation; then put assigns a new key, that key
     * is written, and all fields follow. If the same instance is reached again, for example from a
     * nested object, only its key is written and nothing else.
     */
    public static void write(InkProduct product, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(product);
        if (identity != -1) {
            parcel.writeInt((int) identity);
        } else {
            parcel.writeInt((int) identityCollection.put(product));
            // Each list is written as a count followed by its elements. Null writes -1, an empty
            // list writes 0 with nothing after it, and a two-element list writes 2 followed by
            // both elements. Each element goes through its own type's write with the same
            // identityCollection.
            if (product.textAppearance == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) product.textAppearance.size());
                Iterator<TextAppearance> textAppearance = product.textAppearance.iterator();
                while (textAppearance.hasNext()) {
                    TextAppearance$$Parcelable.write(textAppearance.next(), parcel, flags, identityCollection);
                }
            }
            // Booleans are written as the ints 1 or 0.
            parcel.writeInt((int) (product.dieCutsAreValid ? 1 : 0));
            if (product.imgAppearanceInnerImage == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) product.imgAppearanceInnerImage.size());
                Iterator<ImageAppearance> imgAppearanceInnerImage = product.imgAppearanceInnerImage.iterator();
                while (imgAppearanceInnerImage.hasNext()) {
                    ImageAppearance$$Parcelable.write(imgAppearanceInnerImage.next(), parcel, flags, identityCollection);
                }
            }
            if (product.templates == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) product.templates.size());
                Iterator<Template> templates = product.templates.iterator();
                while (templates.hasNext()) {
                    Template$$Parcelable.write(templates.next(), parcel, flags, identityCollection);
                }
            }
            if (product.imgAppearance == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) product.imgAppearance.size());
                Iterator<ImageAppearance> imgAppearance = product.imgAppearance.iterator();
                while (imgAppearance.hasNext()) {
                    ImageAppearance$$Parcelable.write(imgAppearance.next(), parcel, flags, identityCollection);
                }
            }
            if (product.textAppearanceInnerImage == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) product.textAppearanceInnerImage.size());
                Iterator<TextAppearance> textAppearanceInnerImage = product.textAppearanceInnerImage.iterator();
                while (textAppearanceInnerImage.hasNext()) {
                    TextAppearance$$Parcelable.write(textAppearanceInnerImage.next(), parcel, flags, identityCollection);
                }
            }
            // Strings are written directly; Parcel.writeString accepts null, so a null name comes
            // back as null.
            parcel.writeString((String) product.subProductCategoryName);
            if (product.textAppearanceInnerText == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) product.textAppearanceInnerText.size());
                Iterator<TextAppearance> textAppearanceInnerText = product.textAppearanceInnerText.iterator();
                while (textAppearanceInnerText.hasNext()) {
                    TextAppearance$$Parcelable.write(textAppearanceInnerText.next(), parcel, flags, identityCollection);
                }
            }
            if (product.packs == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) product.packs.size());
                Iterator<CardPack> packs = product.packs.iterator();
                while (packs.hasNext()) {
                    CardPack$$Parcelable.write(packs.next(), parcel, flags, identityCollection);
                }
            }
            parcel.writeInt((int) product.dieCutsTypes);
            parcel.writeInt((int) product.enableGiftcards);
            // From here most values belong to the Product superclass and are fetched through
            // ProductAccessor's accessProduct$FG$ methods instead of direct field access. read
            // restores them in this same order through the matching $FS$ methods.
            parcel.writeString((String) ProductAccessor.accessProduct$FG$featuredBanner(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$previewUrl(product));
            if (ProductAccessor.accessProduct$FG$previewUrls(product) == null) {
                parcel.writeInt((int) -1);
            } else {
                parcel.writeInt((int) ProductAccessor.accessProduct$FG$previewUrls(product).size());
                Iterator<Product.CategoryPreview> previewUrls = ProductAccessor.accessProduct$FG$previewUrls(product).iterator();
                while (previewUrls.hasNext()) {
                    Product$CategoryPreview$$Parcelable.write(previewUrls.next(), parcel, flags, identityCollection);
                }
            }
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$pricePremiumFoldedSurcharge(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$description(product));
            parcel.writeInt((int) (ProductAccessor.accessProduct$FG$isFrontCustomFontDisabled(product) ? 1 : 0));
            parcel.writeInt((int) (product.isSaved ? 1 : 0));
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$price(product));
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$pricePremiumSurcharge(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$defaultMessage(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$id(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$thumbUrl(product));
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$pricePremiumSurchargeBase(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$deepLinkKey(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$subProductCategoryId(product));
            parcel.writeString((String) product.categoryNameFavoritedFrom);
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$quantity(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$pricePacksPopoverSubtitle(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$inventoryStatus(product));
            parcel.writeInt((int) (ProductAccessor.accessProduct$FG$isNew(product) ? 1 : 0));
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$portrait(product));
            // lowestCredits is the only double in the layout, so read must call readDouble at
            // exactly this position.
            parcel.writeDouble((double) ProductAccessor.accessProduct$FG$lowestCredits(product));
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$version(product));
            parcel.writeInt((int) (ProductAccessor.accessProduct$FG$priceShowBanner(product) ? 1 : 0));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$mCategoryDefaultText(product));
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$defaultPackIndex(product));
            parcel.writeString((String) ProductAccessor.accessProduct$FG$name(product));
            parcel.writeInt((int) ProductAccessor.accessProduct$FG$pricePacksPerUnitLowest(product));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public InkProduct getParcel() {
        return inkProduct;
    }

    /**
     * Rebuilds a product from the current parcel position. The leading int is the key that write
     * emitted. If that key was already read in this operation, the stored instance is returned
     * instead of reading any fields. If the key is present but still reserved, the parcel refers
     * back to a product whose read has not finished, and this reader throws
     * ParcelerRuntimeException rather than return a half-built object.
     */
    public static InkProduct read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (InkProduct) identityCollection.get(identity);
        }
        // The reserved slot lets nested reads detect a loop back to this instance.
        int reservation = identityCollection.reserve();
        // The empty product is created and registered under the reservation before any nested
        // reads start, so the same identityCollection is passed to every nested read while this
        // product is still being built.
        InkProduct product = new InkProduct();
        identityCollection.put(reservation, product);
        // A negative count restores null, and any count of zero or more builds a list of that
        // size, so null and empty lists stay distinct. For example, -1 gives null, while 0 gives
        // an empty ArrayList.
        int textAppearanceSize = parcel.readInt();
        ArrayList<TextAppearance> textAppearance;
        if (textAppearanceSize < 0) {
            textAppearance = null;
        } else {
            textAppearance = new ArrayList<TextAppearance>(textAppearanceSize) ;
            for (int i = 0; i < textAppearanceSize; ++i) {
                textAppearance.add(TextAppearance$$Parcelable.read(parcel, identityCollection));
            }
        }
        product.textAppearance = textAppearance;
        // Only the exact value 1 reads as true; every other int, including 0, becomes false.
        product.dieCutsAreValid = parcel.readInt() == 1;
        int imgAppearanceInnerImageSize = parcel.readInt();
        ArrayList<ImageAppearance> imgAppearanceInnerImage;
        if (imgAppearanceInnerImageSize < 0) {
            imgAppearanceInnerImage = null;
        } else {
            imgAppearanceInnerImage = new ArrayList<ImageAppearance>(imgAppearanceInnerImageSize) ;
            for (int i = 0; i < imgAppearanceInnerImageSize; ++i) {
                imgAppearanceInnerImage.add(ImageAppearance$$Parcelable.read(parcel, identityCollection));
            }
        }
        product.imgAppearanceInnerImage = imgAppearanceInnerImage;
        int templatesSize = parcel.readInt();
        ArrayList<Template> templates;
        if (templatesSize < 0) {
            templates = null;
        } else {
            templates = new ArrayList<Template>(templatesSize) ;
            for (int i = 0; i < templatesSize; ++i) {
                templates.add(Template$$Parcelable.read(parcel, identityCollection));
            }
        }
        product.templates = templates;
        int imgAppearanceSize = parcel.readInt();
        ArrayList<ImageAppearance> imgAppearance;
        if (imgAppearanceSize < 0) {
            imgAppearance = null;
        } else {
            imgAppearance = new ArrayList<ImageAppearance>(imgAppearanceSize) ;
            for (int i = 0; i < imgAppearanceSize; ++i) {
                imgAppearance.add(ImageAppearance$$Parcelable.read(parcel, identityCollection));
            }
        }
        product.imgAppearance = imgAppearance;
        int textAppearanceInnerImageSize = parcel.readInt();
        ArrayList<TextAppearance> textAppearanceInnerImage;
        if (textAppearanceInnerImageSize < 0) {
            textAppearanceInnerImage = null;
        } else {
            textAppearanceInnerImage = new ArrayList<TextAppearance>(textAppearanceInnerImageSize) ;
            for (int i = 0; i < textAppearanceInnerImageSize; ++i) {
                textAppearanceInnerImage.add(TextAppearance$$Parcelable.read(parcel, identityCollection));
            }
        }
        product.textAppearanceInnerImage = textAppearanceInnerImage;
        product.subProductCategoryName = parcel.readString();
        int textAppearanceInnerTextSize = parcel.readInt();
        ArrayList<TextAppearance> textAppearanceInnerText;
        if (textAppearanceInnerTextSize < 0) {
            textAppearanceInnerText = null;
        } else {
            textAppearanceInnerText = new ArrayList<TextAppearance>(textAppearanceInnerTextSize) ;
            for (int i = 0; i < textAppearanceInnerTextSize; ++i) {
                textAppearanceInnerText.add(TextAppearance$$Parcelable.read(parcel, identityCollection));
            }
        }
        product.textAppearanceInnerText = textAppearanceInnerText;
        int packsSize = parcel.readInt();
        ArrayList<CardPack> packs;
        if (packsSize < 0) {
            packs = null;
        } else {
            packs = new ArrayList<CardPack>(packsSize) ;
            for (int i = 0; i < packsSize; ++i) {
                packs.add(CardPack$$Parcelable.read(parcel, identityCollection));
            }
        }
        product.packs = packs;
        product.dieCutsTypes = parcel.readInt();
        product.enableGiftcards = parcel.readInt();
        // From featuredBanner onward the superclass values are set through ProductAccessor's $FS$
        // methods, one parcel read per call, in the same sequence write used.
        ProductAccessor.accessProduct$FS$featuredBanner(product, parcel.readString());
        ProductAccessor.accessProduct$FS$previewUrl(product, parcel.readString());
        int previewUrlsSize = parcel.readInt();
        // This list starts as null and is only replaced for a count of zero or more, which gives
        // the same result as the other list reads.
        ArrayList<Product.CategoryPreview> previewUrls = null;
        if (previewUrlsSize >= 0) {
            previewUrls = new ArrayList<Product.CategoryPreview>(previewUrlsSize) ;
            for (int i = 0; i < previewUrlsSize; ++i) {
                previewUrls.add(Product$CategoryPreview$$Parcelable.read(parcel, identityCollection));
            }
        }
        ProductAccessor.accessProduct$FS$previewUrls(product, previewUrls);
        ProductAccessor.accessProduct$FS$pricePremiumFoldedSurcharge(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$description(product, parcel.readString());
        ProductAccessor.accessProduct$FS$isFrontCustomFontDisabled(product, parcel.readInt() == 1);
        product.isSaved = parcel.readInt() == 1;
        ProductAccessor.accessProduct$FS$price(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$pricePremiumSurcharge(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$defaultMessage(product, parcel.readString());
        ProductAccessor.accessProduct$FS$id(product, parcel.readString());
        ProductAccessor.accessProduct$FS$thumbUrl(product, parcel.readString());
        ProductAccessor.accessProduct$FS$pricePremiumSurchargeBase(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$deepLinkKey(product, parcel.readString());
        ProductAccessor.accessProduct$FS$subProductCategoryId(product, parcel.readString());
        product.categoryNameFavoritedFrom = parcel.readString();
        ProductAccessor.accessProduct$FS$quantity(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$pricePacksPopoverSubtitle(product, parcel.readString());
        ProductAccessor.accessProduct$FS$inventoryStatus(product, parcel.readString());
        ProductAccessor.accessProduct$FS$isNew(product, parcel.readInt() == 1);
        ProductAccessor.accessProduct$FS$portrait(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$lowestCredits(product, parcel.readDouble());
        ProductAccessor.accessProduct$FS$version(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$priceShowBanner(product, parcel.readInt() == 1);
        ProductAccessor.accessProduct$FS$mCategoryDefaultText(product, parcel.readString());
        ProductAccessor.accessProduct$FS$defaultPackIndex(product, parcel.readInt());
        ProductAccessor.accessProduct$FS$name(product, parcel.readString());
        ProductAccessor.accessProduct$FS$pricePacksPerUnitLowest(product, parcel.readInt());
        // The finished product is also stored under the key read from the parcel, so any later
        // back-reference carrying that key returns this same instance.
        identityCollection.put(identity, product);
        return product;
    }

}
