/*
 * Flattens a PastOrder into an Android Parcel and rebuilds it, field by field, in one fixed order.
 * Each order is written as an identity key, followed by its fields only the first time that
 * instance is seen, and read() mirrors write() step for step. Lists carry a size prefix, with -1
 * for a null list. Nested photos, contacts, menus, gift details, subproducts and prints go through
 * their own helpers. All of these share one IdentityCollection, so each key resolves within a
 * single parcel. CREATOR and writeToParcel start a fresh collection for each top-level write or
 * read.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.contacts.models.Contact$$Parcelable;
import com.pelvobex.lib.model.orders.IndividualOrderResponse$$Parcelable;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo$$Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PastOrder$$Parcelable
    implements Parcelable, ParcelWrapper<PastOrder>
{

    /**
     * The wrapped order that writeToParcel serializes and getParcel hands back.
     */
    private PastOrder pastOrder;

    /**
     * Android calls this to rebuild wrappers from a Parcel. createFromParcel starts with an empty
     * IdentityCollection, so identity keys from one parcel never carry over to another.
     */
    public static final Creator<PastOrder$$Parcelable> CREATOR = new Creator<PastOrder$$Parcelable>() {


        @Override
        public PastOrder$$Parcelable createFromParcel(Parcel parcel) {
            // The order is read first and then wrapped, so the new wrapper always holds a fully
            // populated PastOrder or, on the shared-instance path, one seen earlier in the same
            // parcel.
            return new PastOrder$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PastOrder$$Parcelable[] newArray(int size) {
            return new PastOrder$$Parcelable[size];
        }
    }
    ;

    /**
     * Wraps an existing order for writing; nothing is copied, and later changes to the order
     * before writeToParcel are what get written.
     */
    public PastOrder$$Parcelable(PastOrder order) {
        pastOrder = order;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means keys start fresh for each top-level write,
        // matching the fresh collection that createFromParcel uses when reading.
        write(pastOrder, parcel, flags, new IdentityCollection());
    }

    /**
     * Appends one order to the parcel. If the same instance was already written through this
     * identityCollection, only its key goes out; otherwise a new key and then every field follow.
     * The field order here is the wire format, so read() must consume fields in exactly this
     * sequence.
     */
    public static void write(PastOrder order, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an instance not yet recorded; any other value is the key it was
        // given earlier.
        int identity = identityCollection.getKey(order);
        if (identity != -1) {
            // Back-reference only: a second occurrence of the same order costs one int, and the
            // reader returns the instance it already built.
            parcel.writeInt(identity);
        } else {
            // put records the order and returns its new key, which is written ahead of the fields
            // so the reader knows it has not seen this key yet.
            parcel.writeInt(identityCollection.put(order));
            parcel.writeString(order.templateType);
            parcel.writeString(order.previewUrl);
            // A null list is written as size -1, which read() turns back into null; an empty list
            // writes 0 and comes back as an empty ArrayList, so null and empty stay distinct.
            if (order.innerImagePhotoIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.innerImagePhotoIds.size());
                // Each Integer takes a presence marker: -1 for null, or 1 followed by the value.
                // For example, [5, null] is written as 2, 1, 5, -1.
                for (Integer value : order.innerImagePhotoIds) {
                    if (value == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(value);
                    }
                }
            }
            parcel.writeString(order.orderId);
            parcel.writeString(order.description);
            if (order.innerImageMessages == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.innerImageMessages.size());
                // writeString accepts null, so String elements need no marker of their own, unlike
                // the Integer lists.
                for (String value : order.innerImageMessages) {
                    parcel.writeString(value);
                }
            }
            if (order.layerColors == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.layerColors.size());
                for (String value : order.layerColors) {
                    parcel.writeString(value);
                }
            }
            if (order.photos == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.photos.size());
                for (Photo photo : order.photos) {
                    // Nested photos share this identityCollection, so a Photo instance that
                    // appears more than once in the graph is written once and referenced by key
                    // afterwards.
                    Photo$$Parcelable.write(photo, parcel, flags, identityCollection);
                }
            }
            parcel.writeString(order.messageFontName);
            parcel.writeString(order.referenceId);
            if (order.innerImageMessagesPhotoIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.innerImageMessagesPhotoIds.size());
                for (Integer value : order.innerImageMessagesPhotoIds) {
                    if (value == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(value);
                    }
                }
            }
            // returnAddress is a single object, not a list, so it has no size prefix;
            // Contact$$Parcelable writes it with the same shared identityCollection.
            Contact$$Parcelable.write(order.returnAddress, parcel, flags, identityCollection);
            if (order.frontMessages == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.frontMessages.size());
                for (String value : order.frontMessages) {
                    parcel.writeString(value);
                }
            }
            if (order.frontMessagePhotoIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.frontMessagePhotoIds.size());
                for (Integer value : order.frontMessagePhotoIds) {
                    if (value == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(value);
                    }
                }
            }
            if (order.userMenu == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.userMenu.size());
                for (UserMenu menu : order.userMenu) {
                    UserMenu$$Parcelable.write(menu, parcel, flags, identityCollection);
                }
            }
            // Booleans travel as ints, 1 for true and 0 for false; read() treats only 1 as true.
            parcel.writeInt(order.is_folded ? 1 : 0);
            parcel.writeString(order.messageUrl);
            parcel.writeString(order.previewBackUrl);
            // Primitive ints such as styleId and quantity are written directly, since they can
            // never be null.
            parcel.writeInt(order.styleId);
            IndividualOrderResponse$$Parcelable.write(order.giftDetail, parcel, flags, identityCollection);
            parcel.writeString(order.diecutId);
            parcel.writeString(order.templateTitle);
            parcel.writeString(order.thumbUrl);
            if (order.innerImagePhotoUrls == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.innerImagePhotoUrls.size());
                for (String value : order.innerImagePhotoUrls) {
                    parcel.writeString(value);
                }
            }
            parcel.writeString(order.messageFontColor);
            if (order.frontPhotoIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.frontPhotoIds.size());
                for (Integer value : order.frontPhotoIds) {
                    if (value == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(value);
                    }
                }
            }
            parcel.writeString(order.app);
            parcel.writeInt(order.quantity);
            if (order.frontMessagesFontNames == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.frontMessagesFontNames.size());
                for (String value : order.frontMessagesFontNames) {
                    parcel.writeString(value);
                }
            }
            // The Date goes through Java serialization, and read() casts it back to Date, so this
            // slot must stay a Date, or a null that comes back as null.
            parcel.writeSerializable(order.created);
            Subproduct$$Parcelable.write(order.subproduct, parcel, flags, identityCollection);
            parcel.writeString(order.message);
            if (order.prints == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.prints.size());
                for (Print print : order.prints) {
                    Print$$Parcelable.write(print, parcel, flags, identityCollection);
                }
            }
            parcel.writeInt(order.canceled ? 1 : 0);
            parcel.writeString(order.templateName);
            parcel.writeString(order.statusText);
            parcel.writeString(order.messageFontSize);
            parcel.writeString(order.actionsStatusText);
            parcel.writeString(order.messagePhotoId);
            if (order.frontPhotoUrls == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.frontPhotoUrls.size());
                for (String value : order.frontPhotoUrls) {
                    parcel.writeString(value);
                }
            }
            parcel.writeString(order.mDeliveryDate);
            if (order.frontMessagesFontColors == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(order.frontMessagesFontColors.size());
                for (String value : order.frontMessagesFontColors) {
                    parcel.writeString(value);
                }
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unwraps the order for ParcelWrapper callers: after reading, this is the rebuilt PastOrder.
     */
    @Override
    public PastOrder getParcel() {
        return pastOrder;
    }

    /**
     * Reads one order written by write(). A key already in identityCollection yields the existing
     * instance; a new key builds a PastOrder and fills its fields in write()'s order. Reading with
     * a different field order or type would misalign every later value in the parcel.
     */
    public static PastOrder read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key means this order, or a reference to it, appeared earlier in the same parcel.
        if (identityCollection.containsKey(identity)) {
            // A key that is reserved but not yet filled would mean returning an object still under
            // construction, so the read stops with an exception instead.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // Returns the same instance, which keeps shared references shared after the round
            // trip.
            return ((PastOrder) identityCollection.get(identity));
        } else {
            // A slot is reserved and the empty order stored in it before any field is read. Nested
            // helpers that call back into this collection can then find this order by its slot
            // while its fields are still being filled.
            int reservation = identityCollection.reserve();
            PastOrder order;
            order = new PastOrder();
            identityCollection.put(reservation, order);
            // From here on, each read matches the write() line of the same field, in the same
            // position.
            order.templateType = parcel.readString();
            order.previewUrl = parcel.readString();
            int innerImagePhotoIdsSize = parcel.readInt();
            ArrayList<Integer> innerImagePhotoIds;
            // A negative size is the null marker from write(). A size of 0 builds an empty list,
            // and a positive size pre-sizes the ArrayList to that many elements.
            if (innerImagePhotoIdsSize < 0) {
                innerImagePhotoIds = null;
            } else {
                innerImagePhotoIds = new ArrayList<Integer>(innerImagePhotoIdsSize);
                for (int i = 0; i < innerImagePhotoIdsSize; i++) {
                    Integer value;
                    // Reads the presence marker first: a negative value means the element was null
                    // and no value follows; otherwise the next int is the value. For example, the
                    // ints 1, 5, -1 yield [5, null] when the size is 2.
                    if (parcel.readInt() < 0) {
                        value = null;
                    } else {
                        // The int is boxed to Integer so it can sit in the list next to null
                        // entries.
                        value = (Integer)parcel.readInt();
                    }
                    innerImagePhotoIds.add(value);
                }
            }
            order.innerImagePhotoIds = innerImagePhotoIds;
            order.orderId = parcel.readString();
            order.description = parcel.readString();
            int innerImageMessagesSize = parcel.readInt();
            ArrayList<String> innerImageMessages;
            if (innerImageMessagesSize < 0) {
                innerImageMessages = null;
            } else {
                innerImageMessages = new ArrayList<String>(innerImageMessagesSize);
                for (int i = 0; i < innerImageMessagesSize; i++) {
                    String value;
                    value = parcel.readString();
                    innerImageMessages.add(value);
                }
            }
            order.innerImageMessages = innerImageMessages;
            int layerColorsSize = parcel.readInt();
            ArrayList<String> layerColors;
            if (layerColorsSize < 0) {
                layerColors = null;
            } else {
                layerColors = new ArrayList<String>(layerColorsSize);
                for (int i = 0; i < layerColorsSize; i++) {
                    String value;
                    value = parcel.readString();
                    layerColors.add(value);
                }
            }
            order.layerColors = layerColors;
            int photosSize = parcel.readInt();
            ArrayList<Photo> photos;
            if (photosSize < 0) {
                photos = null;
            } else {
                photos = new ArrayList<Photo>(photosSize);
                for (int i = 0; i < photosSize; i++) {
                    Photo photo;
                    // Each photo is read through the shared identityCollection, so a photo
                    // repeated in the graph comes back as the same object.
                    photo = Photo$$Parcelable.read(parcel, identityCollection);
                    photos.add(photo);
                }
            }
            order.photos = photos;
            order.messageFontName = parcel.readString();
            order.referenceId = parcel.readString();
            int innerImageMessagesPhotoIdsSize = parcel.readInt();
            ArrayList<Integer> innerImageMessagesPhotoIds;
            if (innerImageMessagesPhotoIdsSize < 0) {
                innerImageMessagesPhotoIds = null;
            } else {
                innerImageMessagesPhotoIds = new ArrayList<Integer>(innerImageMessagesPhotoIdsSize);
                for (int i = 0; i < innerImageMessagesPhotoIdsSize; i++) {
                    Integer value;
                    if (parcel.readInt() < 0) {
                        value = null;
                    } else {
                        value = (Integer)parcel.readInt();
                    }
                    innerImageMessagesPhotoIds.add(value);
                }
            }
            order.innerImageMessagesPhotoIds = innerImageMessagesPhotoIds;
            // Read at exactly the point where write() emitted the contact, between
            // innerImageMessagesPhotoIds and frontMessages.
            order.returnAddress = Contact$$Parcelable.read(parcel, identityCollection);
            int frontMessagesSize = parcel.readInt();
            ArrayList<String> frontMessages;
            if (frontMessagesSize < 0) {
                frontMessages = null;
            } else {
                frontMessages = new ArrayList<String>(frontMessagesSize);
                for (int i = 0; i < frontMessagesSize; i++) {
                    String value;
                    value = parcel.readString();
                    frontMessages.add(value);
                }
            }
            order.frontMessages = frontMessages;
            int frontMessagePhotoIdsSize = parcel.readInt();
            ArrayList<Integer> frontMessagePhotoIds;
            if (frontMessagePhotoIdsSize < 0) {
                frontMessagePhotoIds = null;
            } else {
                frontMessagePhotoIds = new ArrayList<Integer>(frontMessagePhotoIdsSize);
                for (int i = 0; i < frontMessagePhotoIdsSize; i++) {
                    Integer value;
                    if (parcel.readInt() < 0) {
                        value = null;
                    } else {
                        value = (Integer)parcel.readInt();
                    }
                    frontMessagePhotoIds.add(value);
                }
            }
            order.frontMessagePhotoIds = frontMessagePhotoIds;
            int userMenuSize = parcel.readInt();
            ArrayList<UserMenu> userMenu;
            if (userMenuSize < 0) {
                userMenu = null;
            } else {
                userMenu = new ArrayList<UserMenu>(userMenuSize);
                for (int i = 0; i < userMenuSize; i++) {
                    UserMenu menu;
                    menu = UserMenu$$Parcelable.read(parcel, identityCollection);
                    userMenu.add(menu);
                }
            }
            order.userMenu = userMenu;
            // Any value other than 1 reads as false; write() only ever emits 1 or 0.
            order.is_folded = (parcel.readInt() == 1);
            order.messageUrl = parcel.readString();
            order.previewBackUrl = parcel.readString();
            order.styleId = parcel.readInt();
            order.giftDetail = IndividualOrderResponse$$Parcelable.read(parcel, identityCollection);
            order.diecutId = parcel.readString();
            order.templateTitle = parcel.readString();
            order.thumbUrl = parcel.readString();
            int innerImagePhotoUrlsSize = parcel.readInt();
            ArrayList<String> innerImagePhotoUrls;
            if (innerImagePhotoUrlsSize < 0) {
                innerImagePhotoUrls = null;
            } else {
                innerImagePhotoUrls = new ArrayList<String>(innerImagePhotoUrlsSize);
                for (int i = 0; i < innerImagePhotoUrlsSize; i++) {
                    String value;
                    value = parcel.readString();
                    innerImagePhotoUrls.add(value);
                }
            }
            order.innerImagePhotoUrls = innerImagePhotoUrls;
            order.messageFontColor = parcel.readString();
            int frontPhotoIdsSize = parcel.readInt();
            ArrayList<Integer> frontPhotoIds;
            if (frontPhotoIdsSize < 0) {
                frontPhotoIds = null;
            } else {
                frontPhotoIds = new ArrayList<Integer>(frontPhotoIdsSize);
                for (int i = 0; i < frontPhotoIdsSize; i++) {
                    Integer value;
                    if (parcel.readInt() < 0) {
                        value = null;
                    } else {
                        value = (Integer)parcel.readInt();
                    }
                    frontPhotoIds.add(value);
                }
            }
            order.frontPhotoIds = frontPhotoIds;
            order.app = parcel.readString();
            order.quantity = parcel.readInt();
            int frontMessagesFontNamesSize = parcel.readInt();
            ArrayList<String> frontMessagesFontNames;
            if (frontMessagesFontNamesSize < 0) {
                frontMessagesFontNames = null;
            } else {
                frontMessagesFontNames = new ArrayList<String>(frontMessagesFontNamesSize);
                for (int i = 0; i < frontMessagesFontNamesSize; i++) {
                    String value;
                    value = parcel.readString();
                    frontMessagesFontNames.add(value);
                }
            }
            order.frontMessagesFontNames = frontMessagesFontNames;
            // The cast relies on write() having stored a Date, or null, through writeSerializable
            // in this position.
            order.created = ((Date) parcel.readSerializable());
            order.subproduct = Subproduct$$Parcelable.read(parcel, identityCollection);
            order.message = parcel.readString();
            int printsSize = parcel.readInt();
            ArrayList<Print> prints;
            if (printsSize < 0) {
                prints = null;
            } else {
                prints = new ArrayList<Print>(printsSize);
                for (int i = 0; i < printsSize; i++) {
                    Print print;
                    print = Print$$Parcelable.read(parcel, identityCollection);
                    prints.add(print);
                }
            }
            order.prints = prints;
            order.canceled = (parcel.readInt() == 1);
            order.templateName = parcel.readString();
            order.statusText = parcel.readString();
            order.messageFontSize = parcel.readString();
            order.actionsStatusText = parcel.readString();
            order.messagePhotoId = parcel.readString();
            int frontPhotoUrlsSize = parcel.readInt();
            ArrayList<String> frontPhotoUrls;
            if (frontPhotoUrlsSize < 0) {
                frontPhotoUrls = null;
            } else {
                frontPhotoUrls = new ArrayList<String>(frontPhotoUrlsSize);
                for (int i = 0; i < frontPhotoUrlsSize; i++) {
                    String value;
                    value = parcel.readString();
                    frontPhotoUrls.add(value);
                }
            }
            order.frontPhotoUrls = frontPhotoUrls;
            order.mDeliveryDate = parcel.readString();
            int frontMessagesFontColorsSize = parcel.readInt();
            ArrayList<String> frontMessagesFontColors;
            if (frontMessagesFontColorsSize < 0) {
                frontMessagesFontColors = null;
            } else {
                frontMessagesFontColors = new ArrayList<String>(frontMessagesFontColorsSize);
                for (int i = 0; i < frontMessagesFontColorsSize; i++) {
                    String value;
                    value = parcel.readString();
                    frontMessagesFontColors.add(value);
                }
            }
            order.frontMessagesFontColors = frontMessagesFontColors;
            // Also records the order under the key read from the parcel, so later back-references
            // in this stream that carry that key return this instance.
            identityCollection.put(identity, order);
            return order;
        }
    }

}
