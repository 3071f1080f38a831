/*
 * Writes an Event into an Android Parcel and rebuilds it from one. An IdentityCollection, new for
 * each writeToParcel and each CREATOR call, gives every object one key per parcel, so an event
 * reached twice is written once and comes back as a single instance. write puts the key, then
 * seven fields; read takes them back in the same order, and a change to one method needs the same
 * change in the other.
 */
package com.pelvobex.lib.model.addressbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Event. read takes the fields in the order write puts them.
 */
public class Event$$Parcelable implements Parcelable, ParcelWrapper<Event> {

    private Event event$$0;

    public Event$$Parcelable(Event event) {
        this.event$$0 = event;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(event$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Event event, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an event not yet written; an event already written costs only its
        // key.
        int mappedId = identityMap.getKey(event);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(event));
            parcel.writeString(event.id);
            parcel.writeString(event.eventTypeId);
            parcel.writeString(event.name);
            // month and day are written as plain ints, unchecked, so any value goes through
            // unchanged.
            parcel.writeInt(event.month);
            parcel.writeInt(event.day);
            parcel.writeString(event.iconURL);
            // positionAdded is written too, so a rebuilt event keeps its place in the editing
            // order.
            parcel.writeInt(event.positionAdded);
        }
    }

    @Override
    public Event getParcel() {
        return event$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Event read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known key returns the event built earlier in this parcel. A reserved slot has no
        // finished event yet, so reading stops with an exception.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Event) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        Event event = new Event();
        // The empty event is placed in the map before any field is read.
        identityMap.put(reservation, event);
        event.id = parcel.readString();
        event.eventTypeId = parcel.readString();
        event.name = parcel.readString();
        event.month = parcel.readInt();
        event.day = parcel.readInt();
        event.iconURL = parcel.readString();
        event.positionAdded = parcel.readInt();
        // The finished event is filed under the key read from the parcel so later references
        // resolve to it.
        identityMap.put(id, event);
        return event;
    }

    public static final Parcelable.Creator<Event$$Parcelable> CREATOR = new Parcelable.Creator<Event$$Parcelable>() {
        @Override
        public Event$$Parcelable createFromParcel(Parcel parcel) {
            return new Event$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    };
}
