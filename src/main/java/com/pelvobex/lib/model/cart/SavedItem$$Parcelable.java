/*
 * Flattens a SavedItem into an Android Parcel and rebuilds it, reaching every Item field through
 * Parceler's InjectionUtil by field name. write emits an identity int. For an object not yet seen
 * in the current IdentityCollection, it then emits the scalar values, string lists, nested lists
 * and the mydeals object, handing each nested type to its own $$Parcelable writer. read consumes
 * the same sequence in the same order, so the two methods must change together. CREATOR and
 * writeToParcel start a fresh IdentityCollection, while SaveForLaterResponse$$Parcelable calls the
 * static write and read with the one it already holds.
 */
package com.pelvobex.lib.model.cart;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.cart.md.Mydeals;
import com.pelvobex.lib.model.cart.md.Mydeals$$Parcelable;
import com.pelvobex.lib.model.home.MediaArea;
import com.pelvobex.lib.model.home.MediaArea$$Parcelable;

import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class SavedItem$$Parcelable
    implements Parcelable, ParcelWrapper<SavedItem>
{

    /**
     * The wrapped item. It is stored as passed to the constructor and returned unchanged by
     * getParcel.
     */
    private SavedItem savedItem$$0;
    /**
     * Android finds this public static CREATOR by name to rebuild the wrapper. Each
     * createFromParcel call starts from a new IdentityCollection.
     */
    public final static Parcelable.Creator<SavedItem$$Parcelable> CREATOR = new Creator<SavedItem$$Parcelable>() {


        public SavedItem$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new SavedItem$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        // Required by Parcelable.Creator; returns an array of the requested size with every slot
        // null.
        public SavedItem$$Parcelable[] newArray(int size) {
            return new SavedItem$$Parcelable[size] ;
        }

    }
    ;

    public SavedItem$$Parcelable(SavedItem savedItem$$2) {
        savedItem$$0 = savedItem$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        // Uses a new IdentityCollection for each top-level write. The nested writers below receive this same
        // instance.
        write(savedItem$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * Writes one item at the current parcel position. The order of the writes below is the whole
     * wire format: the parcel carries no field names, only values in sequence.
     */
    public static void write(SavedItem savedItem$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // -1 means this instance has not been written in this pass. Any other key means it has, so
        // only that key goes out and read hands back the earlier instance rather than a second
        // copy.
        int identity$$0 = identityMap$$0 .getKey(savedItem$$1);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            // put assigns and returns the next key, which is written ahead of the values so read
            // can register the instance first.
            parcel$$2 .writeInt(identityMap$$0 .put(savedItem$$1));
            // Each value is looked up on Item.class by a name string. A renamed Item field is not
            // caught by the compiler and fails only when this runs.
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "itemType"));
            // A null list is written as -1. Otherwise the size comes first and the elements
            // follow: a list of "a" and "b" becomes 2, "a", "b", and an empty list becomes just 0.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalMessagePhotoIds") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalMessagePhotoIds").size());
                for (Iterator iterator = InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalMessagePhotoIds").iterator(); iterator.hasNext(); ) {
                    java.lang.String string$$7 = ((java.lang.String) iterator.next());
                    parcel$$2 .writeString(string$$7);
                }
            }
            // ints are written as they are. An int here must line up with a readInt at the same
            // place in read, or every later value is misread.
            parcel$$2 .writeInt(InjectionUtil .getField(int.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "discountAmount"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "title"));
            parcel$$2 .writeInt(InjectionUtil .getField(int.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "pricePerUnit"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "originalGiftingExternalSubproductId"));
            parcel$$2 .writeInt(InjectionUtil .getField(int.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "price"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalSubproductId"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "freeProductId"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "configurationId"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "productType"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "thumbnailUrl"));
            // Booleans go out as 1 or 0; read treats only 1 as true.
            parcel$$2 .writeInt(InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "disableQuantityPicker") ?1 : 0);
            // Element records follow the count directly. read must consume exactly that many
            // Personalization records before it reaches quantity.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<Personalization>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "personalizations") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<Personalization>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "personalizations").size());
                for (Iterator iterator1 = InjectionUtil .getField(new InjectionUtil.GenericType<List<Personalization>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "personalizations").iterator(); iterator1.hasNext(); ) {
                    com.pelvobex.lib.model.cart.Personalization personalization$$3 = ((com.pelvobex.lib.model.cart.Personalization) iterator1.next());
                    // Nested writers get the same flags and the same IdentityCollection as this item.
                    Personalization$$Parcelable.write(personalization$$3, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2 .writeInt(InjectionUtil .getField(int.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "quantity"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "productId"));
            // Same count-then-records layout. Each element is written through
            // SelectedConfiguration$$Parcelable with this pass's identity map.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<SelectedConfiguration>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "selectedConfigurations") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<SelectedConfiguration>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "selectedConfigurations").size());
                for (Iterator iterator2 = InjectionUtil .getField(new InjectionUtil.GenericType<List<SelectedConfiguration>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "selectedConfigurations").iterator(); iterator2.hasNext(); ) {
                    com.pelvobex.lib.model.cart.SelectedConfiguration selectedConfiguration$$5 = ((com.pelvobex.lib.model.cart.SelectedConfiguration) iterator2.next());
                    SelectedConfiguration$$Parcelable.write(selectedConfiguration$$5, parcel$$2, flags, identityMap$$0);
                }
            }
            // mydeals is a single object, so no count precedes it. Its record sits between the
            // selected configurations and thumbnailPhotoId, matching the single
            // Mydeals$$Parcelable.read in read.
            Mydeals$$Parcelable.write(InjectionUtil .getField(Mydeals.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "mydeals"), parcel$$2, flags, identityMap$$0);
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "thumbnailPhotoId"));
            // Message params use the same layout: -1 for null, otherwise the size followed by one
            // FlexTextMessageParam record per element.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<FlexTextMessageParam>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "messageParams") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<FlexTextMessageParam>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "messageParams").size());
                for (Iterator iterator3 = InjectionUtil .getField(new InjectionUtil.GenericType<List<FlexTextMessageParam>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "messageParams").iterator(); iterator3.hasNext(); ) {
                    com.pelvobex.lib.model.cart.FlexTextMessageParam flexTextMessageParam$$3 = ((com.pelvobex.lib.model.cart.FlexTextMessageParam) iterator3.next());
                    FlexTextMessageParam$$Parcelable.write(flexTextMessageParam$$3, parcel$$2, flags, identityMap$$0);
                }
            }
            // Drag-image params follow immediately after the message params. Both lists are read
            // back in this same order.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<DragImageParam>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "dragImageParams") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<DragImageParam>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "dragImageParams").size());
                for (Iterator iterator4 = InjectionUtil .getField(new InjectionUtil.GenericType<List<DragImageParam>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "dragImageParams").iterator(); iterator4.hasNext(); ) {
                    com.pelvobex.lib.model.cart.DragImageParam dragImageParam$$1 = ((com.pelvobex.lib.model.cart.DragImageParam) iterator4.next());
                    DragImageParam$$Parcelable.write(dragImageParam$$1, parcel$$2, flags, identityMap$$0);
                }
            }
            // isSavedForLaterItem travels with the item, so one built by SavedItem(Item) keeps its
            // true flag across a write and read.
            parcel$$2 .writeInt(InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "isSavedForLaterItem") ?1 : 0);
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalVariantId"));
            // Photo ids are plain strings: the size comes first, then one writeString per element,
            // with nothing written per element beyond the string.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalPhotoIds") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalPhotoIds").size());
                for (Iterator iterator5 = InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalPhotoIds").iterator(); iterator5.hasNext(); ) {
                    java.lang.String string$$9 = ((java.lang.String) iterator5.next());
                    parcel$$2 .writeString(string$$9);
                }
            }
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "itemId"));
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalSubproductOptionId"));
            parcel$$2 .writeInt(InjectionUtil .getField(int.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "baseMsrp"));
            // Messages use the same string-list layout. A null list writes only -1, so read
            // performs no string reads for it.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalMessages") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalMessages").size());
                for (Iterator iterator6 = InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "giftingExternalMessages").iterator(); iterator6.hasNext(); ) {
                    java.lang.String string$$11 = ((java.lang.String) iterator6.next());
                    parcel$$2 .writeString(string$$11);
                }
            }
            parcel$$2 .writeString(InjectionUtil .getField(String.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "templateName"));
            // Media areas are written through MediaArea$$Parcelable, which sits in the home
            // package but shares this identity map.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<MediaArea>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "mediaAreas") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<MediaArea>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "mediaAreas").size());
                for (Iterator iterator7 = InjectionUtil .getField(new InjectionUtil.GenericType<List<MediaArea>>(), com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "mediaAreas").iterator(); iterator7.hasNext(); ) {
                    MediaArea mediaArea$$2 = ((MediaArea) iterator7.next());
                    MediaArea$$Parcelable.write(mediaArea$$2, parcel$$2, flags, identityMap$$0);
                }
            }
            // isFavorite is the last value of the record. read sets it last, just before
            // registering the finished item.
            parcel$$2 .writeInt(InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.cart.Item.class, savedItem$$1, "isFavorite") ?1 : 0);
        }
    }

    public SavedItem getParcel() {
        return savedItem$$0;
    }

    /**
     * Rebuilds a SavedItem from the position a matching write left. Callers inside a larger graph
     * pass their own identity map, so the same key always resolves to one instance.
     */
    public static SavedItem read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A known key returns the earlier instance. If isReserved reports the key as reserved, the
        // read stops with ParcelerRuntimeException instead.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((SavedItem) identityMap$$1 .get(identity$$1));
        }
        // The new item is put into the map under a reserved key before any value is read, so it is
        // already registered while the nested lists below are read.
        int key$$0 = identityMap$$1 .reserve();
        SavedItem savedItem$$2 = new SavedItem();
        identityMap$$1 .put(key$$0, savedItem$$2);
        // Reads follow write's order value by value. Reordering either side shifts every later
        // read onto a neighbouring value.
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "itemType", parcel$$2 .readString());
        // A negative count restores null. Otherwise an ArrayList presized to the count receives
        // that many strings, so a written 0 comes back as an empty list.
        int count$$2 = parcel$$2 .readInt();
        java.util.List<java.lang.String> list$$2;
        if (count$$2 < 0) {
            list$$2 = null;
        } else {
            list$$2 = new java.util.ArrayList<java.lang.String>(count$$2);
            for (int i$$2 = 0; i$$2 < count$$2; i$$2++) {
                java.lang.String string$$3;
                string$$3 = parcel$$2 .readString();
                list$$2 .add(string$$3);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "giftingExternalMessagePhotoIds", list$$2);
        // Ints and strings alternate here exactly as in write: discountAmount, title,
        // pricePerUnit, and so on.
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "discountAmount", parcel$$2 .readInt());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "title", parcel$$2 .readString());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "pricePerUnit", parcel$$2 .readInt());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "originalGiftingExternalSubproductId", parcel$$2 .readString());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "price", parcel$$2 .readInt());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "giftingExternalSubproductId", parcel$$2 .readString());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "freeProductId", parcel$$2 .readString());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, savedItem$$2, "configurationId", parcel$$2 .readString());
        // item$$3 is the same object as savedItem$$2, typed as Item. Values set through it land on
        // savedItem$$2.
        com.pelvobex.lib.model.cart.Item item$$3 = savedItem$$2;
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "productType", parcel$$2 .readString());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "thumbnailUrl", parcel$$2 .readString());
        // Only 1 reads as true, and write only ever emits 1 or 0.
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "disableQuantityPicker", (parcel$$2 .readInt() == 1));
        int count$$4 = parcel$$2 .readInt();
        java.util.List<com.pelvobex.lib.model.cart.Personalization> list$$4;
        if (count$$4 < 0) {
            list$$4 = null;
        } else {
            list$$4 = new java.util.ArrayList<com.pelvobex.lib.model.cart.Personalization>(count$$4);
            for (int i$$4 = 0; i$$4 < count$$4; i$$4++) {
                // Each element read advances the parcel by one full Personalization record and
                // shares this identity map.
                com.pelvobex.lib.model.cart.Personalization personalization = Personalization$$Parcelable.read(parcel$$2, identityMap$$1);
                list$$4 .add(personalization);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "personalizations", list$$4);
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "quantity", parcel$$2 .readInt());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "productId", parcel$$2 .readString());
        // For example, a count of 3 means three SelectedConfiguration records are read before
        // productId's successor, mydeals.
        int count$$6 = parcel$$2 .readInt();
        java.util.List<com.pelvobex.lib.model.cart.SelectedConfiguration> list$$6;
        if (count$$6 < 0) {
            list$$6 = null;
        } else {
            list$$6 = new java.util.ArrayList<com.pelvobex.lib.model.cart.SelectedConfiguration>(count$$6);
            for (int i$$6 = 0; i$$6 < count$$6; i$$6++) {
                com.pelvobex.lib.model.cart.SelectedConfiguration selectedConfiguration = SelectedConfiguration$$Parcelable.read(parcel$$2, identityMap$$1);
                list$$6 .add(selectedConfiguration);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "selectedConfigurations", list$$6);
        // Read directly, with no count in front, matching the single write call for mydeals.
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "mydeals", Mydeals$$Parcelable.read(parcel$$2, identityMap$$1));
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "thumbnailPhotoId", parcel$$2 .readString());
        // Message params come next. A count of -1 sets the field to null and consumes nothing
        // more.
        int count$$8 = parcel$$2 .readInt();
        java.util.List<com.pelvobex.lib.model.cart.FlexTextMessageParam> list$$8;
        if (count$$8 < 0) {
            list$$8 = null;
        } else {
            list$$8 = new java.util.ArrayList<com.pelvobex.lib.model.cart.FlexTextMessageParam>(count$$8);
            for (int i$$8 = 0; i$$8 < count$$8; i$$8++) {
                com.pelvobex.lib.model.cart.FlexTextMessageParam flexTextMessageParam = FlexTextMessageParam$$Parcelable.read(parcel$$2, identityMap$$1);
                list$$8 .add(flexTextMessageParam);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$3, "messageParams", list$$8);
        // item$$5 is again savedItem$$2 under the Item type. It is used for every value from here
        // to the end.
        com.pelvobex.lib.model.cart.Item item$$5 = savedItem$$2;
        // Drag-image params are read right after message params, in the same order write used.
        int count$$10 = parcel$$2 .readInt();
        java.util.List<com.pelvobex.lib.model.cart.DragImageParam> list$$10;
        if (count$$10 < 0) {
            list$$10 = null;
        } else {
            list$$10 = new java.util.ArrayList<com.pelvobex.lib.model.cart.DragImageParam>(count$$10);
            for (int i$$10 = 0; i$$10 < count$$10; i$$10++) {
                com.pelvobex.lib.model.cart.DragImageParam dragImageParam = DragImageParam$$Parcelable.read(parcel$$2, identityMap$$1);
                list$$10 .add(dragImageParam);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "dragImageParams", list$$10);
        // Restores the flag set by SavedItem(Item), again treating only 1 as true.
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "isSavedForLaterItem", (parcel$$2 .readInt() == 1));
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "giftingExternalVariantId", parcel$$2 .readString());
        // Photo ids: -1 gives null, and any count n gives n readString calls into a list presized
        // to n.
        int count$$12 = parcel$$2 .readInt();
        java.util.List<java.lang.String> list$$12;
        if (count$$12 < 0) {
            list$$12 = null;
        } else {
            list$$12 = new java.util.ArrayList<java.lang.String>(count$$12);
            for (int i$$12 = 0; i$$12 < count$$12; i$$12++) {
                java.lang.String string$$11;
                string$$11 = parcel$$2 .readString();
                list$$12 .add(string$$11);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "giftingExternalPhotoIds", list$$12);
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "itemId", parcel$$2 .readString());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "giftingExternalSubproductOptionId", parcel$$2 .readString());
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "baseMsrp", parcel$$2 .readInt());
        // Messages use the same string-list layout as the photo ids above.
        int count$$14 = parcel$$2 .readInt();
        java.util.List<java.lang.String> list$$14;
        if (count$$14 < 0) {
            list$$14 = null;
        } else {
            list$$14 = new java.util.ArrayList<java.lang.String>(count$$14);
            for (int i$$14 = 0; i$$14 < count$$14; i$$14++) {
                java.lang.String string$$13;
                string$$13 = parcel$$2 .readString();
                list$$14 .add(string$$13);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "giftingExternalMessages", list$$14);
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "templateName", parcel$$2 .readString());
        // Media areas are rebuilt through MediaArea$$Parcelable.read with the shared identity map.
        int count$$16 = parcel$$2 .readInt();
        java.util.List<com.pelvobex.lib.model.home.MediaArea> list$$16;
        if (count$$16 < 0) {
            list$$16 = null;
        } else {
            list$$16 = new java.util.ArrayList<com.pelvobex.lib.model.home.MediaArea>(count$$16);
            for (int i$$16 = 0; i$$16 < count$$16; i$$16++) {
                com.pelvobex.lib.model.home.MediaArea mediaArea = MediaArea$$Parcelable.read(parcel$$2, identityMap$$1);
                list$$16 .add(mediaArea);
            }
        }
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "mediaAreas", list$$16);
        // isFavorite is the last value of this record, so after it the parcel position is past
        // this item.
        InjectionUtil .setField(com.pelvobex.lib.model.cart.Item.class, item$$5, "isFavorite", (parcel$$2 .readInt() == 1));
        // Also records the finished item under the identity read at the start, so a later
        // occurrence of that key in this parcel returns this instance.
        identityMap$$1 .put(identity$$1, savedItem$$2);
        return savedItem$$2;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

}
