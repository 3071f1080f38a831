/*
 * Moves a Notification and its Layer list into an Android Parcel and back. writeToParcel and the
 * CREATOR open a new IdentityCollection. The static write and read pass that same map down to
 * Layer$$Parcelable for each layer, so a Layer instance listed twice is written once and read back
 * as one shared object. The order in which write emits fields differs from the field declarations,
 * and read has to repeat it exactly.
 */
package com.pelvobex.cardslib.model.notificationcenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Notification$$Parcelable
    implements Parcelable, ParcelWrapper<Notification>
{

    private Notification wrappedNotification;
    public Notification$$Parcelable(Notification notification)
    {
        wrappedNotification = notification;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(wrappedNotification, parcel, i, new IdentityCollection());
    }

    public static void write(Notification notification, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // An instance already in the map is written as its index alone; a new one gets a fresh
        // index followed by its full field record.
        int identity = identityMap.getKey(notification);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(notification));
            parcel.writeString(notification.deepLink);
            parcel.writeString(notification.nameColor);
            // The boolean goes out as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(notification.isHideable ? 1 : 0);
            // A null list is marked with count -1 so read can restore null, while an empty list
            // writes 0 and comes back as an empty ArrayList. For two layers the parcel holds 2 and
            // then two Layer records, or a bare index for a Layer already written.
            if(notification.layers == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(notification.layers.size());
                for(Iterator iterator = notification.layers.iterator(); iterator.hasNext(); Layer$$Parcelable.write((Layer)iterator.next(), parcel, i, identityMap));
            }
            parcel.writeString(notification.name);
            parcel.writeString(notification.id);
            parcel.writeString(notification.text);
            parcel.writeString(notification.type);
            parcel.writeString(notification.textColor);
            parcel.writeString(notification.campaignName);
        }
    }

    @Override
    public Notification getParcel()
    {
        return wrappedNotification;
    }

    public static Notification read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // An index seen before in this parcel returns the object already built for it; the
        // exception fires when the map marks the index as reserved.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Notification)identityMap.get(identity);
        } else
        {
            // The new Notification is placed in the map under a reserved index before its fields
            // and layers are read, in the same order write registered objects.
            int index = identityMap.reserve();
            Notification notification = new Notification();
            identityMap.put(index, notification);
            notification.deepLink = parcel.readString();
            notification.nameColor = parcel.readString();
            notification.isHideable = parcel.readInt() == 1;
            int count = parcel.readInt();
            ArrayList<Layer> layers;
            if(count < 0)
            {
                layers = null;
            } else
            {
                // The count sizes the list up front. Each element may be a full Layer record or an
                // index pointing back to one read earlier.
                layers = new ArrayList<Layer>(count);
                for(int i = 0; i < count; i++)
                    layers.add(Layer$$Parcelable.read(parcel, identityMap));

            }
            notification.layers = layers;
            notification.name = parcel.readString();
            notification.id = parcel.readString();
            notification.text = parcel.readString();
            notification.type = parcel.readString();
            notification.textColor = parcel.readString();
            notification.campaignName = parcel.readString();
            identityMap.put(identity, notification);
            return notification;
        }
    }

    public static final android.os.Parcelable.Creator<Notification$$Parcelable> CREATOR = new NotificationCreator();

    private static class NotificationCreator
        implements android.os.Parcelable.Creator<Notification$$Parcelable>
    {

        @Override
        public Notification$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Notification$$Parcelable(Notification$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Notification$$Parcelable[] newArray(int i)
        {
            return new Notification$$Parcelable[i];
        }

        NotificationCreator()
        {
        }
    }

}
