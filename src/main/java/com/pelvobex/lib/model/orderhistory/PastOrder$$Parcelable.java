/*
 * Carries a PastOrder across an Android Parcel by writing its fields in one fixed sequence and
 * reading them back in that same sequence. Parceler's IdentityCollection tracks every object
 * already written or read, so an instance reached twice is emitted once as a key and rebuilt as
 * one shared instance. Lists are length-prefixed with -1 marking null. Nested photos, contacts,
 * menus, subproducts and prints go through their own wrappers' write and read with the same
 * identity collection. This keeps object sharing consistent across the whole graph.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo$$Parcelable;
import com.pelvobex.lib.model.addressbook.Contact$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one PastOrder so it can be passed where Android expects a Parcelable; getParcel hands back
 * the same wrapped reference.
 */
public class PastOrder$$Parcelable implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.orderhistory.PastOrder> {

    /**
     * Android finds this static CREATOR when unparceling; each createFromParcel starts a fresh
     * IdentityCollection, so shared objects are recognized only within one parcel.
     */
    public static final Parcelable.Creator<PastOrder$$Parcelable> CREATOR = new Parcelable.Creator<PastOrder$$Parcelable>() {
        @Override
        public PastOrder$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new PastOrder$$Parcelable(PastOrder$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public PastOrder$$Parcelable[] newArray(int size) {
            return new PastOrder$$Parcelable[size];
        }
    };

    private com.pelvobex.lib.model.orderhistory.PastOrder pastOrder$$0;

    public PastOrder$$Parcelable(com.pelvobex.lib.model.orderhistory.PastOrder pastOrder$$2) {
        pastOrder$$0 = pastOrder$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per call means repeated references collapse only inside this
        // one write, matching the fresh collection createFromParcel uses on the reading side.
        write(pastOrder$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.orderhistory.PastOrder pastOrder$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // getKey returns -1 for an instance not yet written; otherwise only its key is emitted, so
        // a PastOrder reached twice is written once and shared again on read.
        int identity = identityCollection$$0.getKey(pastOrder$$1);
        if (identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            // put assigns the next key; the reader's reserve must produce the same key sequence,
            // which holds only while write and read visit objects in the same order.
            parcel$$1.writeInt(identityCollection$$0.put(pastOrder$$1));
            // The order of these writes is the wire format: read consumes the values in exactly
            // this sequence, so adding, removing or reordering a field means changing both methods
            // together.
            parcel$$1.writeString(pastOrder$$1.templateType);
            parcel$$1.writeString(pastOrder$$1.previewUrl);
            parcel$$1.writeInt(pastOrder$$1.orderId);
            parcel$$1.writeString(pastOrder$$1.description);
            // A length prefix with -1 for null keeps null and empty distinct: null writes -1, an
            // empty list writes 0, and ["red","blue"] writes 2, "red", "blue".
            if (pastOrder$$1.layerColors == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.layerColors.size());
                for (String string : pastOrder$$1.layerColors) {
                    parcel$$1.writeString(string);
                }
            }
            if (pastOrder$$1.photos == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.photos.size());
                for (Photo photo : pastOrder$$1.photos) {
                    // Photos share this identity collection, so a photo object that appears more
                    // than once in the graph is written in full only once.
                    Photo$$Parcelable.write(photo, parcel$$1, flags, identityCollection$$0);
                }
            }
            parcel$$1.writeString(pastOrder$$1.referenceId);
            // No null check is made here; how a null contact is encoded is left to
            // Contact$$Parcelable.write.
            Contact$$Parcelable.write(pastOrder$$1.returnAddress, parcel$$1, flags, identityCollection$$0);
            if (pastOrder$$1.frontMessages == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.frontMessages.size());
                for (String string$$0 : pastOrder$$1.frontMessages) {
                    parcel$$1.writeString(string$$0);
                }
            }
            if (pastOrder$$1.frontMessagePhotoIds == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.frontMessagePhotoIds.size());
                for (Integer integer : pastOrder$$1.frontMessagePhotoIds) {
                    // Boxed elements carry a presence flag: -1 for null, or 1 followed by the
                    // value, so [5, null] writes 2, 1, 5, -1.
                    if (integer == null) {
                        parcel$$1.writeInt(-1);
                    } else {
                        parcel$$1.writeInt(1);
                        parcel$$1.writeInt(integer);
                    }
                }
            }
            if (pastOrder$$1.userMenu == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.userMenu.size());
                for (UserMenu userMenu : pastOrder$$1.userMenu) {
                    UserMenu$$Parcelable.write(userMenu, parcel$$1, flags, identityCollection$$0);
                }
            }
            parcel$$1.writeString(pastOrder$$1.previewBackUrl);
            parcel$$1.writeInt(pastOrder$$1.styleId);
            parcel$$1.writeString(pastOrder$$1.templateTitle);
            parcel$$1.writeString(pastOrder$$1.thumbUrl);
            if (pastOrder$$1.frontPhotoIds == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.frontPhotoIds.size());
                for (Integer integer$$0 : pastOrder$$1.frontPhotoIds) {
                    if (integer$$0 == null) {
                        parcel$$1.writeInt(-1);
                    } else {
                        parcel$$1.writeInt(1);
                        parcel$$1.writeInt(integer$$0);
                    }
                }
            }
            parcel$$1.writeString(pastOrder$$1.app);
            parcel$$1.writeInt(pastOrder$$1.quantity);
            // The Date goes through Java serialization, and read casts the result back to
            // java.util.Date.
            parcel$$1.writeSerializable(pastOrder$$1.created);
            Subproduct$$Parcelable.write(pastOrder$$1.subproduct, parcel$$1, flags, identityCollection$$0);
            parcel$$1.writeString(pastOrder$$1.message);
            if (pastOrder$$1.prints == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.prints.size());
                for (Print print : pastOrder$$1.prints) {
                    Print$$Parcelable.write(print, parcel$$1, flags, identityCollection$$0);
                }
            }
            parcel$$1.writeString(pastOrder$$1.statusText);
            parcel$$1.writeString(pastOrder$$1.messageFontSize);
            parcel$$1.writeString(pastOrder$$1.actionsStatusText);
            parcel$$1.writeString(pastOrder$$1.messagePhotoId);
            if (pastOrder$$1.frontPhotoUrls == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pastOrder$$1.frontPhotoUrls.size());
                for (String string$$1 : pastOrder$$1.frontPhotoUrls) {
                    parcel$$1.writeString(string$$1);
                }
            }
            parcel$$1.writeString(pastOrder$$1.mDeliveryDate);
        }
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public com.pelvobex.lib.model.orderhistory.PastOrder getParcel() {
        return pastOrder$$0;
    }

    public static com.pelvobex.lib.model.orderhistory.PastOrder read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        com.pelvobex.lib.model.orderhistory.PastOrder pastOrder$$3;
        // The leading int is the identity key that write emitted first for this order.
        int identity = parcel$$2.readInt();
        if (identityCollection$$1.containsKey(identity)) {
            // A key that is reserved but not yet filled signals a construction loop that cannot be
            // resolved, so reading stops with an exception.
            if (identityCollection$$1.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // A known key means the writer emitted only the key, so the earlier instance is
            // returned and shared.
            pastOrder$$3 = (com.pelvobex.lib.model.orderhistory.PastOrder) identityCollection$$1.get(identity);
        } else {
            // The empty order is stored under a reserved key before any nested reads, so lookups
            // made while reading its nested objects can already find it.
            int reservation = identityCollection$$1.reserve();
            com.pelvobex.lib.model.orderhistory.PastOrder pastOrder$$2 = new com.pelvobex.lib.model.orderhistory.PastOrder();
            identityCollection$$1.put(reservation, pastOrder$$2);
            pastOrder$$2.templateType = parcel$$2.readString();
            pastOrder$$2.previewUrl = parcel$$2.readString();
            pastOrder$$2.orderId = parcel$$2.readInt();
            pastOrder$$2.description = parcel$$2.readString();
            int int$$0 = parcel$$2.readInt();
            // A negative count restores null; otherwise the list is presized to the count and
            // filled in write order.
            java.util.ArrayList<String> list$$0 = int$$0 < 0 ? null : new java.util.ArrayList<String>(int$$0);
            if (int$$0 >= 0) {
                for (int int$$3 = 0; int$$3 < int$$0; int$$3++) {
                    list$$0.add(parcel$$2.readString());
                }
            }
            pastOrder$$2.layerColors = list$$0;
            int int$$4 = parcel$$2.readInt();
            java.util.ArrayList<Photo> list$$1 = int$$4 < 0 ? null : new java.util.ArrayList<Photo>(int$$4);
            if (int$$4 >= 0) {
                for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
                    Photo photo = Photo$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$1.add(photo);
                }
            }
            pastOrder$$2.photos = list$$1;
            pastOrder$$2.referenceId = parcel$$2.readString();
            Contact contact = Contact$$Parcelable.read(parcel$$2, identityCollection$$1);
            pastOrder$$2.returnAddress = contact;
            int int$$6 = parcel$$2.readInt();
            java.util.ArrayList<String> list$$2 = int$$6 < 0 ? null : new java.util.ArrayList<String>(int$$6);
            if (int$$6 >= 0) {
                for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
                    list$$2.add(parcel$$2.readString());
                }
            }
            pastOrder$$2.frontMessages = list$$2;
            int int$$8 = parcel$$2.readInt();
            java.util.ArrayList<Integer> list$$3 = int$$8 < 0 ? null : new java.util.ArrayList<Integer>(int$$8);
            if (int$$8 >= 0) {
                for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
                    java.lang.Integer integer;
                    // The flag int is consumed first; a value int follows only when the flag is
                    // non-negative, mirroring write.
                    if (parcel$$2.readInt() < 0) {
                        integer = null;
                    } else {
                        integer = parcel$$2.readInt();
                    }
                    list$$3.add(integer);
                }
            }
            pastOrder$$2.frontMessagePhotoIds = list$$3;
            int int$$10 = parcel$$2.readInt();
            java.util.ArrayList<UserMenu> list$$4 = int$$10 < 0 ? null : new java.util.ArrayList<UserMenu>(int$$10);
            if (int$$10 >= 0) {
                for (int int$$11 = 0; int$$11 < int$$10; int$$11++) {
                    UserMenu userMenu = UserMenu$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$4.add(userMenu);
                }
            }
            pastOrder$$2.userMenu = list$$4;
            pastOrder$$2.previewBackUrl = parcel$$2.readString();
            pastOrder$$2.styleId = parcel$$2.readInt();
            pastOrder$$2.templateTitle = parcel$$2.readString();
            pastOrder$$2.thumbUrl = parcel$$2.readString();
            int int$$12 = parcel$$2.readInt();
            java.util.ArrayList<Integer> list$$5 = int$$12 < 0 ? null : new java.util.ArrayList<Integer>(int$$12);
            if (int$$12 >= 0) {
                for (int int$$13 = 0; int$$13 < int$$12; int$$13++) {
                    java.lang.Integer integer$$0;
                    if (parcel$$2.readInt() < 0) {
                        integer$$0 = null;
                    } else {
                        integer$$0 = parcel$$2.readInt();
                    }
                    list$$5.add(integer$$0);
                }
            }
            pastOrder$$2.frontPhotoIds = list$$5;
            pastOrder$$2.app = parcel$$2.readString();
            pastOrder$$2.quantity = parcel$$2.readInt();
            pastOrder$$2.created = (java.util.Date) parcel$$2.readSerializable();
            // Subproduct is read at the same point where write emitted it, between created and
            // message.
            Subproduct subproduct = Subproduct$$Parcelable.read(parcel$$2, identityCollection$$1);
            pastOrder$$2.subproduct = subproduct;
            pastOrder$$2.message = parcel$$2.readString();
            int int$$14 = parcel$$2.readInt();
            java.util.ArrayList<Print> list$$6 = int$$14 < 0 ? null : new java.util.ArrayList<Print>(int$$14);
            if (int$$14 >= 0) {
                for (int int$$15 = 0; int$$15 < int$$14; int$$15++) {
                    Print print = Print$$Parcelable.read(parcel$$2, identityCollection$$1);
                    list$$6.add(print);
                }
            }
            pastOrder$$2.prints = list$$6;
            pastOrder$$2.statusText = parcel$$2.readString();
            pastOrder$$2.messageFontSize = parcel$$2.readString();
            pastOrder$$2.actionsStatusText = parcel$$2.readString();
            pastOrder$$2.messagePhotoId = parcel$$2.readString();
            int int$$16 = parcel$$2.readInt();
            java.util.ArrayList<String> list$$7 = int$$16 < 0 ? null : new java.util.ArrayList<String>(int$$16);
            if (int$$16 >= 0) {
                for (int int$$17 = 0; int$$17 < int$$16; int$$17++) {
                    list$$7.add(parcel$$2.readString());
                }
            }
            pastOrder$$2.frontPhotoUrls = list$$7;
            pastOrder$$2.mDeliveryDate = parcel$$2.readString();
            pastOrder$$3 = pastOrder$$2;
            // Also records the finished order under the key read from the parcel, matching the
            // writer's numbering.
            identityCollection$$1.put(identity, pastOrder$$3);
        }
        return pastOrder$$3;
    }
}
