/*
 * Turns an Item into Android Parcel data and back, using Parceler's runtime helpers. The Creator
 * and writeToParcel each start a fresh IdentityCollection and pass it to the static write and
 * read. Nested types also call these methods directly with a shared collection, so one object
 * graph keeps one identity table. write emits an identity number and then, only for an instance
 * not yet seen, every field in a fixed order; read consumes the same order and sets Item's private
 * fields reflectively. A field added to Item must go at the same position in both methods, or
 * every later value is misread.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.cart.md.Mydeals;
import com.pelvobex.lib.model.cart.md.Mydeals$$Parcelable;
import com.pelvobex.lib.model.home.MediaArea;
import com.pelvobex.lib.model.home.MediaArea$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Item$$Parcelable
        implements Parcelable, ParcelWrapper<Item> {
    /**
     * The wrapped Item; writeToParcel serializes it and getParcel returns this same reference.
     */
    private Item item;
    /**
     * Android uses this Creator to rebuild wrappers from a Parcel; newArray only allocates a typed
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Item$$Parcelable> CREATOR = new Parcelable.Creator<Item$$Parcelable>() {
        @Override
        public Item$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection for each top-level read means identities restart for every
            // parcel, matching the fresh collection that writeToParcel starts on the writing side.
            return new Item$$Parcelable(Item$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Item$$Parcelable[] newArray(int size) {
            return new Item$$Parcelable[size];
        }
    };

    /**
     * Wraps the given Item as is: the reference is stored without a copy and without any check.
     */
    public Item$$Parcelable(Item item) {
        this.item = item;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // flags is passed unchanged to every nested write below.
        write(this.item, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes item into parcel; identityMap is shared with the nested writers, so an object met
     * twice in the same graph has its fields written only once.
     */
    public static void write(Item item, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 when this instance has not yet been written in this pass.
        int identity = identityMap.getKey(item);
        if (identity != -1) {
            // A repeat instance is stored as its identity alone; read then looks it up instead of
            // building a second Item.
            parcel.writeInt(identity);
        } else {
            // put assigns the next identity. read reproduces the same numbering by reserving slots
            // in the same order, which is why the identity comes before the fields.
            parcel.writeInt(identityMap.put(item));
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "itemType"));
            // Each list is written as a length prefix followed by its entries, with -1 standing
            // for null so read can tell null from empty: a null list writes -1, an empty one
            // writes 0, and a list of two ids writes 2 and then both strings.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalMessagePhotoIds") == null) {
                parcel.writeInt(-1);
            } else {
                // The field is fetched again for the size and again for the iterator; all three
                // calls read the same list, so the count matches the entries that follow.
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalMessagePhotoIds").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalMessagePhotoIds").iterator(); iterator.hasNext();) {
                    String string = (String) iterator.next();
                    parcel.writeString(string);
                }
            }
            // InjectionUtil returns primitive fields as boxed Integer, so intValue unboxes them
            // before writing.
            parcel.writeInt(InjectionUtil.getField(int.class, Item.class, item, "discountAmount").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "title"));
            parcel.writeInt(InjectionUtil.getField(int.class, Item.class, item, "pricePerUnit").intValue());
            // originalGiftingExternalSubproductId has no JSON name in Item, but it is still
            // carried here, so it survives a write and read through a Parcel.
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "originalGiftingExternalSubproductId"));
            parcel.writeInt(InjectionUtil.getField(int.class, Item.class, item, "price").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "giftingExternalSubproductId"));
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "freeProductId"));
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "configurationId"));
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "productType"));
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "thumbnailUrl"));
            // Booleans travel as an int, 1 for true and 0 for false.
            parcel.writeInt(InjectionUtil.getField(boolean.class, Item.class, item, "disableQuantityPicker").booleanValue() ? 1 : 0);
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Personalization>>(), Item.class, item, "personalizations") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Personalization>>(), Item.class, item, "personalizations").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<Personalization>>(), Item.class, item, "personalizations").iterator(); iterator.hasNext();) {
                    Personalization personalization = (Personalization) iterator.next();
                    // Nested objects share identityMap, so a Personalization that appears twice is
                    // written in full once and by identity the second time.
                    Personalization$$Parcelable.write(personalization, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(InjectionUtil.getField(int.class, Item.class, item, "quantity").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "productId"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<SelectedConfiguration>>(), Item.class, item, "selectedConfigurations") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<SelectedConfiguration>>(), Item.class, item, "selectedConfigurations").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<SelectedConfiguration>>(), Item.class, item, "selectedConfigurations").iterator(); iterator.hasNext();) {
                    SelectedConfiguration selectedConfiguration = (SelectedConfiguration) iterator.next();
                    SelectedConfiguration$$Parcelable.write(selectedConfiguration, parcel, flags, identityMap);
                }
            }
            // mydeals is written in place with no null marker of its own; what
            // Mydeals$$Parcelable.write emits must be exactly what its read consumes at the same
            // position.
            Mydeals$$Parcelable.write(InjectionUtil.getField(Mydeals.class, Item.class, item, "mydeals"), parcel, flags, identityMap);
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "thumbnailPhotoId"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<FlexTextMessageParam>>(), Item.class, item, "messageParams") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<FlexTextMessageParam>>(), Item.class, item, "messageParams").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<FlexTextMessageParam>>(), Item.class, item, "messageParams").iterator(); iterator.hasNext();) {
                    FlexTextMessageParam flexTextMessageParam = (FlexTextMessageParam) iterator.next();
                    FlexTextMessageParam$$Parcelable.write(flexTextMessageParam, parcel, flags, identityMap);
                }
            }
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<DragImageParam>>(), Item.class, item, "dragImageParams") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<DragImageParam>>(), Item.class, item, "dragImageParams").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<DragImageParam>>(), Item.class, item, "dragImageParams").iterator(); iterator.hasNext();) {
                    DragImageParam dragImageParam = (DragImageParam) iterator.next();
                    DragImageParam$$Parcelable.write(dragImageParam, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(InjectionUtil.getField(boolean.class, Item.class, item, "isSavedForLaterItem").booleanValue() ? 1 : 0);
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "giftingExternalVariantId"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalPhotoIds") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalPhotoIds").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalPhotoIds").iterator(); iterator.hasNext();) {
                    String string = (String) iterator.next();
                    parcel.writeString(string);
                }
            }
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "itemId"));
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "giftingExternalSubproductOptionId"));
            parcel.writeInt(InjectionUtil.getField(int.class, Item.class, item, "baseMsrp").intValue());
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalMessages") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalMessages").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Item.class, item, "giftingExternalMessages").iterator(); iterator.hasNext();) {
                    String string = (String) iterator.next();
                    parcel.writeString(string);
                }
            }
            parcel.writeString(InjectionUtil.getField(String.class, Item.class, item, "templateName"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<MediaArea>>(), Item.class, item, "mediaAreas") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<MediaArea>>(), Item.class, item, "mediaAreas").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<MediaArea>>(), Item.class, item, "mediaAreas").iterator(); iterator.hasNext();) {
                    MediaArea mediaArea = (MediaArea) iterator.next();
                    MediaArea$$Parcelable.write(mediaArea, parcel, flags, identityMap);
                }
            }
            // isFavorite must stay the last value written, because read also ends with it.
            parcel.writeInt(InjectionUtil.getField(boolean.class, Item.class, item, "isFavorite").booleanValue() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public Item getParcel() {
        return this.item;
    }

    /**
     * Rebuilds an Item from parcel by reading values in exactly the order write wrote them; a
     * wrong type or count at any step shifts every later read.
     */
    public static Item read(Parcel parcel, IdentityCollection identityMap) {
        // The leading int is the identity that write recorded for this instance.
        int identity = parcel.readInt();
        // list is reused for every list field; each block reassigns it before the matching
        // setField.
        ArrayList list;
        // A known identity means this Item was already read earlier in the same graph, so the
        // existing instance is returned and no more data is consumed for it.
        if (identityMap.containsKey(identity)) {
            // A slot that is still reserved is treated as an instance loop, and reading stops with
            // an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Item) identityMap.get(identity);
        }
        // The empty Item is registered under its reservation before any field is read, so nested
        // reads that refer back to it can be matched to this instance.
        int reservation = identityMap.reserve();
        Item item = new Item();
        identityMap.put(reservation, item);
        // setField writes private fields directly, so Item needs no setters for restoring;
        // itemType comes first because write put it first after the identity.
        InjectionUtil.setField(Item.class, item, "itemType", parcel.readString());
        int size = parcel.readInt();
        // A negative size is the null marker: -1 yields a null list, while 0 yields an empty
        // ArrayList.
        if (size < 0) {
            list = null;
        } else {
            // The ArrayList is sized from the count, and each loop pass reads one string.
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                list.add(parcel.readString());
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "giftingExternalMessagePhotoIds", list);
        // Ints are boxed with Integer.valueOf because setField takes an Object.
        InjectionUtil.setField(Item.class, item, "discountAmount", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(Item.class, item, "title", parcel.readString());
        InjectionUtil.setField(Item.class, item, "pricePerUnit", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(Item.class, item, "originalGiftingExternalSubproductId", parcel.readString());
        InjectionUtil.setField(Item.class, item, "price", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(Item.class, item, "giftingExternalSubproductId", parcel.readString());
        InjectionUtil.setField(Item.class, item, "freeProductId", parcel.readString());
        InjectionUtil.setField(Item.class, item, "configurationId", parcel.readString());
        InjectionUtil.setField(Item.class, item, "productType", parcel.readString());
        InjectionUtil.setField(Item.class, item, "thumbnailUrl", parcel.readString());
        // Only an exact 1 reads as true; any other int gives false.
        boolean disableQuantityPicker = parcel.readInt() == 1;
        InjectionUtil.setField(Item.class, item, "disableQuantityPicker", Boolean.valueOf(disableQuantityPicker));
        size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                // Each element read may be a back-reference that returns an earlier
                // Personalization instead of a new one.
                list.add(Personalization$$Parcelable.read(parcel, identityMap));
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "personalizations", list);
        InjectionUtil.setField(Item.class, item, "quantity", Integer.valueOf(parcel.readInt()));
        InjectionUtil.setField(Item.class, item, "productId", parcel.readString());
        size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                list.add(SelectedConfiguration$$Parcelable.read(parcel, identityMap));
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "selectedConfigurations", list);
        // mydeals is read at the same position write placed it, between selectedConfigurations and
        // thumbnailPhotoId.
        InjectionUtil.setField(Item.class, item, "mydeals", Mydeals$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(Item.class, item, "thumbnailPhotoId", parcel.readString());
        size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                list.add(FlexTextMessageParam$$Parcelable.read(parcel, identityMap));
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "messageParams", list);
        size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                list.add(DragImageParam$$Parcelable.read(parcel, identityMap));
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "dragImageParams", list);
        boolean isSavedForLaterItem = parcel.readInt() == 1;
        InjectionUtil.setField(Item.class, item, "isSavedForLaterItem", Boolean.valueOf(isSavedForLaterItem));
        InjectionUtil.setField(Item.class, item, "giftingExternalVariantId", parcel.readString());
        size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                list.add(parcel.readString());
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "giftingExternalPhotoIds", list);
        InjectionUtil.setField(Item.class, item, "itemId", parcel.readString());
        InjectionUtil.setField(Item.class, item, "giftingExternalSubproductOptionId", parcel.readString());
        InjectionUtil.setField(Item.class, item, "baseMsrp", Integer.valueOf(parcel.readInt()));
        size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                list.add(parcel.readString());
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "giftingExternalMessages", list);
        InjectionUtil.setField(Item.class, item, "templateName", parcel.readString());
        size = parcel.readInt();
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            int index = 0;
            while (index < size) {
                list.add(MediaArea$$Parcelable.read(parcel, identityMap));
                ++index;
            }
        }
        InjectionUtil.setField(Item.class, item, "mediaAreas", list);
        boolean isFavorite = parcel.readInt() == 1;
        InjectionUtil.setField(Item.class, item, "isFavorite", Boolean.valueOf(isFavorite));
        // The finished Item is stored under the identity read from the parcel, so later references
        // with that identity get this instance.
        identityMap.put(identity, item);
        return item;
    }
}
