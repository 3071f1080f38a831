/*
 * Flattens a Print into an Android Parcel and rebuilds it for Parceler, in the same way as the
 * PastOrder wrapper, which calls write and read here for each element of an order's prints list.
 * write and read must list the fields in the same order. Nested menus, the address contact and
 * shipment events are delegated to their own wrappers with the shared IdentityCollection, so a
 * repeated object is written once and restored as one instance.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.contacts.models.Contact$$Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Print$$Parcelable
    implements Parcelable,ParcelWrapper<Print>
{
    private Print print$$0;

    /**
     * The platform calls this to unparcel a standalone Print; each call starts its own
     * IdentityCollection.
     */
    public static final Creator<Print$$Parcelable> CREATOR = new Creator<Print$$Parcelable>() {
        public Print$$Parcelable createFromParcel(Parcel parcel) {
            return new Print$$Parcelable(Print$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Print$$Parcelable[] newArray(int size) {
            return new Print$$Parcelable[size];
        }
    };

    /**
     * A print already written in this pass is emitted as its key only; otherwise a newly issued
     * key comes before the full list of fields.
     */
    public static void write(Print print, Parcel parcel, int flags, IdentityCollection identityCollection) {
        final int key = identityCollection.getKey(print);

        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(print));
            // A null list is written as -1 instead of a size, so read can restore null rather than
            // an empty list.
            if (print.userMenu == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(print.userMenu.size());

                for (UserMenu userMenu : print.userMenu) {
                    UserMenu$$Parcelable.write(userMenu, parcel, flags, identityCollection);
                }
            }

            parcel.writeString(print.statusTextColor);
            parcel.writeString(print.statusDescription);
            parcel.writeString(print.previewUrl);

            Contact$$Parcelable.write(print.address, parcel, flags, identityCollection);

            parcel.writeString(print.previewBackUrl);
            parcel.writeString(print.printId);
            parcel.writeString(print.statusText);
            parcel.writeString(print.thumbUrl);
            // sent is serialized as a Java object and cast back to Date on read.
            parcel.writeSerializable(print.sent);

            if (print.shipmentEvents == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(print.shipmentEvents.size());

                for (ShipmentEvent event : print.shipmentEvents) {
                    ShipmentEvent$$Parcelable.write(event, parcel, flags, identityCollection);
                }
            }

            parcel.writeString(print.status);
        }
    }

    /**
     * Mirrors write. A known, completed id returns the existing Print, and a reserved id aborts
     * the read. Any other id builds a new Print that is registered before its fields are read.
     */
    public static Print read(Parcel parcel, IdentityCollection identityCollection) {
        // object holds each list in turn, both userMenu and shipmentEvents, and the raw ArrayList
        // is cast to List when it is assigned.
        Object object = null;
        final int id = parcel.readInt();

        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Print) identityCollection.get(id);
            }
        } else {
            final int key = identityCollection.reserve();
            final Print print = new Print();

            identityCollection.put(key, print);

            final int size1 = parcel.readInt();

            if (size1 < 0) {
                object = null;
            }
            else {
                final ArrayList arrayList = new ArrayList(size1);

                for (int k = 0; k < size1; ++k)
                    arrayList.add(UserMenu$$Parcelable.read(parcel, identityCollection));

                object = arrayList;
            }

            print.userMenu = ((List) object);
            print.statusTextColor = parcel.readString();
            print.statusDescription = parcel.readString();
            print.previewUrl = parcel.readString();
            print.address = Contact$$Parcelable.read(parcel, identityCollection);
            print.previewBackUrl = parcel.readString();
            print.printId = parcel.readString();
            print.statusText = parcel.readString();
            print.thumbUrl = parcel.readString();
            print.sent = (Date) parcel.readSerializable();

            final int size2 = parcel.readInt();

            if (size2 < 0) {
                object = null;
            }
            else {
                final ArrayList arrayList = new ArrayList(size2);

                for (int k = 0; k < size2; ++k)
                    arrayList.add(ShipmentEvent$$Parcelable.read(parcel, identityCollection));

                object = arrayList;
            }

            print.shipmentEvents = ((List) object);


            print.status = parcel.readString();
            // Records the finished print under the parcel's id, so later references to it in this
            // read resolve to the same object.
            identityCollection.put(id, print);

            return print;
        }
    }

    public Print$$Parcelable(Print print) {
        this.print$$0 = print;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A fresh IdentityCollection is used for each top-level write.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(print$$0, parcel, flags, new IdentityCollection());
    }

    public Print getParcel() {
        return print$$0;
    }
}
