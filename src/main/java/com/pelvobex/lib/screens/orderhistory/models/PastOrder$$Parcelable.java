/*
 * Flattens a PastOrder into an Android Parcel and rebuilds it again, as the Parceler wrapper that
 * the platform's Parcelable machinery calls through CREATOR and writeToParcel. write and read walk
 * the same sequence of fields in the same order. A field added to one must be added at the same
 * position in the other, or every later value is read from the wrong offset. Nested photos,
 * contacts, menus, subproducts and prints are handed to their own wrappers with the same
 * IdentityCollection. An object that appears more than once in one pass is then written once and
 * restored as one shared instance.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.contacts.models.Contact$$Parcelable;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo$$Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one PastOrder so it can be passed wherever a Parcelable is required; getParcel hands the
 * order back after unparcelling.
 */
public class PastOrder$$Parcelable
    implements Parcelable,ParcelWrapper<PastOrder>
{
    /**
     * The wrapped order, set only by the constructor, written by writeToParcel and returned by
     * getParcel.
     */
    private PastOrder pastOrder$$0;

    /**
     * The platform calls this to unparcel an order; each call starts a fresh IdentityCollection,
     * so shared instances are matched only within one top-level read.
     */
    public static final Creator<PastOrder$$Parcelable> CREATOR = new Creator<PastOrder$$Parcelable>(){

        public PastOrder$$Parcelable createFromParcel(Parcel parcel) {
            return new PastOrder$$Parcelable( read( parcel ,new IdentityCollection()));
        }

        public PastOrder$$Parcelable[] newArray(int i) {
            return new PastOrder$$Parcelable[i];
        }
    }
    ;

    /**
     * Writes the order's identity key first. When getKey returns -1 the object has not been
     * written in this pass, so a new key is issued and all fields follow. Otherwise only the
     * existing key is written, and read later returns the instance it already rebuilt under that
     * key.
     */
    public static void write(PastOrder pastOrder, Parcel parcel, int i, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(pastOrder);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(pastOrder));
            parcel.writeString(pastOrder.templateType);
            parcel.writeString(pastOrder.previewUrl);
            parcel.writeString(pastOrder.orderId);
            parcel.writeString(pastOrder.description);
            // Each list is written as its size followed by its elements, with -1 in place of the
            // size for a null list, so null and empty stay distinct: null writes just -1, while an
            // empty list writes 0.
            if (pastOrder.layerColors == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.layerColors.size());
                for (String layerColor : pastOrder.layerColors) {
                    parcel.writeString(layerColor);
                }
            }
            if (pastOrder.photos == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.photos.size());
                for (Photo photo : pastOrder.photos) {
                    Photo$$Parcelable.write(photo, parcel, i, identityCollection);
                }
            }
            parcel.writeString(pastOrder.referenceId);
            Contact$$Parcelable.write(pastOrder.returnAddress, parcel, i, identityCollection);
            if (pastOrder.frontMessages == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.frontMessages.size());
                for (String frontMessage : pastOrder.frontMessages) {
                    parcel.writeString(frontMessage);
                }
            }
            if (pastOrder.frontMessagePhotoIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.frontMessagePhotoIds.size());
                // Integer elements may be null, so each one gets a marker before its value: the
                // list [5, null] is written as 2, 1, 5, -1.
                for (Integer photoId : pastOrder.frontMessagePhotoIds) {
                    if (photoId == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(photoId);
                    }
                }
            }
            if (pastOrder.userMenu == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.userMenu.size());
                for (UserMenu userMenu : pastOrder.userMenu) {
                    UserMenu$$Parcelable.write(userMenu, parcel, i, identityCollection);
                }
            }
            parcel.writeString(pastOrder.previewBackUrl);
            parcel.writeInt(pastOrder.styleId);
            parcel.writeString(pastOrder.diecutId);
            parcel.writeString(pastOrder.templateTitle);
            parcel.writeString(pastOrder.thumbUrl);
            if (pastOrder.frontPhotoIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.frontPhotoIds.size());
                for (Integer photoId : pastOrder.frontPhotoIds) {
                    if (photoId == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(photoId);
                    }
                }
            }
            parcel.writeString(pastOrder.app);
            parcel.writeInt(pastOrder.quantity);
            // created goes through Java serialization, and read casts it back to Date.
            parcel.writeSerializable(pastOrder.created);
            Subproduct$$Parcelable.write(pastOrder.subproduct, parcel, i, identityCollection);
            parcel.writeString(pastOrder.message);
            if (pastOrder.prints == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.prints.size());
                for (Print print : pastOrder.prints) {
                    Print$$Parcelable.write(print, parcel, i, identityCollection);
                }
            }
            // The boolean is stored as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(pastOrder.canceled ? 1 : 0);
            parcel.writeString(pastOrder.statusText);
            parcel.writeString(pastOrder.messageFontSize);
            parcel.writeString(pastOrder.actionsStatusText);
            parcel.writeString(pastOrder.messagePhotoId);
            if (pastOrder.frontPhotoUrls == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(pastOrder.frontPhotoUrls.size());
                for (String frontPhotoUrl : pastOrder.frontPhotoUrls) {
                    parcel.writeString(frontPhotoUrl);
                }
            }
            parcel.writeString(pastOrder.mDeliveryDate);
        }
    }

    /**
     * Reads the identity id that write emitted. A known, completed id returns the earlier
     * instance. An id that is still reserved means an object was reached again while it was still
     * being built, which this reader cannot resolve, so the read aborts.
     */
    public static PastOrder read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException( "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory." );
            } else {
                return (PastOrder) identityCollection.get(id);
            }
        }
        // Registers the new, still-empty order before any field is read, then fills the fields in
        // exactly the order write produced them.
        int key = identityCollection.reserve();
        PastOrder pastOrder = new PastOrder();
        identityCollection.put(key, pastOrder);
        pastOrder.templateType = parcel.readString();
        pastOrder.previewUrl = parcel.readString();
        pastOrder.orderId = parcel.readString();
        pastOrder.description = parcel.readString();

        // A negative size is the -1 that write used for a null list, so null is restored rather
        // than an empty list; size is reused for every list below.
        int size = parcel.readInt();
        ArrayList<String> layerColors;
        if (size < 0) {
            layerColors = null;
        } else {
            layerColors = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                layerColors.add(parcel.readString());
            }
        }
        pastOrder.layerColors = layerColors;

        size = parcel.readInt();
        ArrayList<Photo> photos;
        if (size < 0) {
            photos = null;
        } else {
            photos = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                photos.add(Photo$$Parcelable.read(parcel, identityCollection));
            }
        }
        pastOrder.photos = photos;
        pastOrder.referenceId = parcel.readString();
        pastOrder.returnAddress = Contact$$Parcelable.read(parcel, identityCollection);

        size = parcel.readInt();
        ArrayList<String> frontMessages;
        if (size < 0) {
            frontMessages = null;
        } else {
            frontMessages = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                frontMessages.add(parcel.readString());
            }
        }
        pastOrder.frontMessages = frontMessages;

        size = parcel.readInt();
        ArrayList<Integer> frontMessagePhotoIds;
        if (size < 0) {
            frontMessagePhotoIds = null;
        } else {
            frontMessagePhotoIds = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                // A negative marker stands for a null entry
                frontMessagePhotoIds.add(parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt()));
            }
        }
        pastOrder.frontMessagePhotoIds = frontMessagePhotoIds;

        size = parcel.readInt();
        ArrayList<UserMenu> userMenu;
        if (size < 0) {
            userMenu = null;
        } else {
            userMenu = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                userMenu.add(UserMenu$$Parcelable.read(parcel, identityCollection));
            }
        }
        pastOrder.userMenu = userMenu;
        pastOrder.previewBackUrl = parcel.readString();
        pastOrder.styleId = parcel.readInt();
        pastOrder.diecutId = parcel.readString();
        pastOrder.templateTitle = parcel.readString();
        pastOrder.thumbUrl = parcel.readString();

        size = parcel.readInt();
        ArrayList<Integer> frontPhotoIds;
        if (size < 0) {
            frontPhotoIds = null;
        } else {
            frontPhotoIds = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                // The first readInt consumes the marker, and only a non-negative marker triggers
                // the second readInt for the value, matching the 1-then-value pairs that write
                // emits.
                frontPhotoIds.add(parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt()));
            }
        }
        pastOrder.frontPhotoIds = frontPhotoIds;
        pastOrder.app = parcel.readString();
        pastOrder.quantity = parcel.readInt();
        pastOrder.created = (Date) parcel.readSerializable();
        pastOrder.subproduct = Subproduct$$Parcelable.read(parcel, identityCollection);
        pastOrder.message = parcel.readString();

        size = parcel.readInt();
        ArrayList<Print> prints;
        if (size < 0) {
            prints = null;
        } else {
            prints = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                prints.add(Print$$Parcelable.read(parcel, identityCollection));
            }
        }
        pastOrder.prints = prints;
        pastOrder.canceled = parcel.readInt() == 1;
        pastOrder.statusText = parcel.readString();
        pastOrder.messageFontSize = parcel.readString();
        pastOrder.actionsStatusText = parcel.readString();
        pastOrder.messagePhotoId = parcel.readString();

        size = parcel.readInt();
        // Starts as null, so a negative size leaves the list null, the same result the other lists
        // reach through an explicit branch.
        ArrayList<String> frontPhotoUrls = null;
        if (size >= 0) {
            frontPhotoUrls = new ArrayList<>(size);
            for (int k = 0; k < size; k++) {
                frontPhotoUrls.add(parcel.readString());
            }
        }
        pastOrder.frontPhotoUrls = frontPhotoUrls;
        pastOrder.mDeliveryDate = parcel.readString();
        // Stores the finished order under the id read from the parcel, so later references to that
        // id in the same read return this object.
        identityCollection.put(id, pastOrder);
        return pastOrder;
    }

    public PastOrder$$Parcelable(PastOrder pastOrder) {
        pastOrder$$0 = pastOrder;
    }

    /**
     * 0 tells the platform that the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each top-level write uses a fresh IdentityCollection, matching the fresh one that CREATOR
     * uses for reading.
     */
    public void writeToParcel(Parcel parcel, int i) {
        write(pastOrder$$0, parcel, i, new IdentityCollection());
    }

    public PastOrder getParcel() {
        return pastOrder$$0;
    }
}
