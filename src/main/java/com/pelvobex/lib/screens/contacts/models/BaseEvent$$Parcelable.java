/*
 * Converts a BaseEvent to and from a Parcel for Parceler, writing the event type id, month and day
 * in that order and reading them back in the same order. A shared IdentityCollection records each
 * instance written or read, so a repeated reference is written as just its index and read back as
 * the same object.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BaseEvent$$Parcelable
    implements Parcelable, ParcelWrapper<BaseEvent>
{

    public static final Parcelable.Creator<BaseEvent$$Parcelable> CREATOR = new Parcelable.Creator<BaseEvent$$Parcelable>()
    {

        public BaseEvent$$Parcelable createFromParcel(Parcel parcel)
        {
            return new BaseEvent$$Parcelable(BaseEvent$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public BaseEvent$$Parcelable[] newArray(int i)
        {
            return new BaseEvent$$Parcelable[i];
        }

    };
    private BaseEvent baseEvent$$0;

    public BaseEvent$$Parcelable(BaseEvent baseevent)
    {
        baseEvent$$0 = baseevent;
    }

    public static BaseEvent read(Parcel parcel, IdentityCollection cacheTitle)
    {
        // A known index returns the cached event; an unknown one means the fields follow.
        int index = parcel.readInt();
        if(cacheTitle.containsKey(index))
        {
            // A still-reserved index means this event is referenced from inside its own read, so
            // reading stops with an exception.
            if(cacheTitle.isReserved(index))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (BaseEvent)cacheTitle.get(index);
        } else
        {
            // Reserved before the fields are read so such a loop is detected.
            int index1 = cacheTitle.reserve();
            BaseEvent baseevent = new BaseEvent();
            cacheTitle.put(index1, baseevent);
            // The order must stay eventTypeId, month, day to match write.
            baseevent.eventTypeId = parcel.readString();
            baseevent.month = parcel.readInt();
            baseevent.day = parcel.readInt();
            cacheTitle.put(index, baseevent);
            return baseevent;
        }
    }

    public static void write(BaseEvent baseevent, Parcel parcel, int i, IdentityCollection cacheTitle)
    {
        // -1 means this event has not been written with this collection yet.
        int index = cacheTitle.getKey(baseevent);
        if(index != -1)
        {
            parcel.writeInt(index);
        } else
        {
            // The new index precedes the fields so read can cache the instance under it.
            parcel.writeInt(cacheTitle.put(baseevent));
            parcel.writeString(baseevent.eventTypeId);
            parcel.writeInt(baseevent.month);
            parcel.writeInt(baseevent.day);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public BaseEvent getParcel()
    {
        return baseEvent$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // Each top-level write starts a fresh collection, so indices only have meaning within this
        // parcel.
        write(baseEvent$$0, parcel, i, new IdentityCollection());
    }

}
