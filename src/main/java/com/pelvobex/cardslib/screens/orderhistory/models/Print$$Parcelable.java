/*
 * Converts a Print to and from an Android Parcel and exposes it as a Parcelable. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and pass it to the static write or read. Those
 * methods hand the same collection down to the UserMenu, Contact and ShipmentEvent wrappers, so an
 * object reached twice is written once and afterwards referred to by its key. read must consume
 * values in exactly the order write emits them, so the two methods have to change together or
 * every later field is read from the wrong position.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.contacts.models.Contact$$Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Print$$Parcelable
    implements Parcelable, ParcelWrapper<Print>
{

    /**
     * Wraps an existing Print; getParcel hands the same object back.
     */
    public Print$$Parcelable(Print print)
    {
        print$$0 = print;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per top-level write means shared references are only detected
        // within this one Print graph.
        write(print$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Writes an identity key first. A Print already in identityMap is written as just its key;
     * otherwise a fresh key from put is written, followed by every field. Registering the Print
     * before its fields lets a nested object that points back to it be written as a reference
     * instead of recursing without end.
     */
    public static void write(Print print, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(print);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identityMap.put(print));
        // A list is written as -1 when it is null, and otherwise as its size followed by each
        // element. For example, two entries write 2 and then two UserMenu records, while an empty
        // list writes 0 and reads back as an empty list, not null.
        if (print.userMenu == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(print.userMenu.size());
            for (Iterator<UserMenu> iterator = print.userMenu.iterator(); iterator.hasNext(); UserMenu$$Parcelable.write(iterator.next(), parcel, i, identityMap));
        }
        parcel.writeString(print.statusTextColor);
        parcel.writeString(print.statusDescription);
        parcel.writeString(print.previewUrl);
        Contact$$Parcelable.write(print.address, parcel, i, identityMap);
        parcel.writeString(print.previewBackUrl);
        parcel.writeString(print.printId);
        parcel.writeString(print.statusText);
        parcel.writeString(print.thumbUrl);
        // Written as a Serializable, and read casts it back to Date.
        parcel.writeSerializable(print.sent);
        if (print.shipmentEvents == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(print.shipmentEvents.size());
            for (Iterator<ShipmentEvent> iterator1 = print.shipmentEvents.iterator(); iterator1.hasNext(); ShipmentEvent$$Parcelable.write(iterator1.next(), parcel, i, identityMap));
        }
        parcel.writeString(print.status);
    }

    @Override
    public Print getParcel()
    {
        return print$$0;
    }

    /**
     * The platform uses this creator to rebuild the wrapper; like writeToParcel, it reads with a
     * fresh IdentityCollection.
     */
    public static final Parcelable.Creator<Print$$Parcelable> CREATOR = new Parcelable.Creator<Print$$Parcelable>() {

        @Override
        public Print$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Print$$Parcelable(Print$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Print$$Parcelable[] newArray(int i)
        {
            return new Print$$Parcelable[i];
        }

    }
;
    private Print print$$0;

    /**
     * Reads the key first. A known, finished key returns the same instance, so shared references
     * survive the round trip. A key that is still only reserved means that object is under
     * construction, and the loop is reported as a ParcelerRuntimeException.
     */
    public static Print read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Print)identityMap.get(i);
        }
        // Registers the new, empty Print before reading its nested objects, then stores it under
        // the parcel's key i once it is complete.
        int j = identityMap.reserve();
        Print print = new Print();
        identityMap.put(j, print);
        // A negative count is the null marker that write uses.
        int k = parcel.readInt();
        List<UserMenu> userMenus;
        if (k < 0)
            userMenus = null;
        else
            for (userMenus = new ArrayList<>(k); k-- > 0; userMenus.add(UserMenu$$Parcelable.read(parcel, identityMap)));
        print.userMenu = userMenus;
        print.statusTextColor = parcel.readString();
        print.statusDescription = parcel.readString();
        print.previewUrl = parcel.readString();
        print.address = Contact$$Parcelable.read(parcel, identityMap);
        print.previewBackUrl = parcel.readString();
        print.printId = parcel.readString();
        print.statusText = parcel.readString();
        print.thumbUrl = parcel.readString();
        print.sent = (Date)parcel.readSerializable();
        int l = parcel.readInt();
        List<ShipmentEvent> shipmentEvents;
        if (l < 0)
        {
            shipmentEvents = null;
        } else
        {
            shipmentEvents = new ArrayList<>(l);
            for (int m = 0; m < l; m++)
                shipmentEvents.add(ShipmentEvent$$Parcelable.read(parcel, identityMap));

        }
        print.shipmentEvents = shipmentEvents;
        print.status = parcel.readString();
        // Maps the key read from the parcel to the finished Print, so later references to i
        // resolve to this instance.
        identityMap.put(i, print);
        return print;
    }

}
