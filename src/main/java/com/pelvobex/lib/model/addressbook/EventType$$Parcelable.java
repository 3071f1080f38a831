/*
 * Writes an EventType into an Android Parcel and rebuilds it from one. It uses the same
 * identity-key scheme as Event$$Parcelable, so an event type reached twice in one parcel is
 * written once. write puts the key, three strings, two ints and a flag; read takes them back in
 * that exact order. The boolean travels as an int, because this code writes ints and strings only.
 */
package com.pelvobex.lib.model.addressbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for EventType. read takes the fields in the order write puts them.
 */
public class EventType$$Parcelable implements Parcelable, ParcelWrapper<EventType> {

    private EventType eventType$$0;

    public EventType$$Parcelable(EventType eventType) {
        this.eventType$$0 = eventType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(eventType$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(EventType eventType, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the event type is new to this parcel; otherwise only its earlier key is
        // written.
        int mappedId = identityMap.getKey(eventType);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(eventType));
            parcel.writeString(eventType.id);
            parcel.writeString(eventType.name);
            parcel.writeString(eventType.iconUrl);
            parcel.writeInt(eventType.month);
            parcel.writeInt(eventType.day);
            // true becomes 1 and false becomes 0; read turns them back with a comparison to 1.
            parcel.writeInt(eventType.isDateEditable ? 1 : 0);
        }
    }

    @Override
    public EventType getParcel() {
        return eventType$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static EventType read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known key returns the instance already rebuilt. A slot that is still only reserved
        // means no finished object exists, so reading stops with an exception.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (EventType) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        EventType eventType = new EventType();
        // The empty event type goes into the map before its fields are read.
        identityMap.put(reservation, eventType);
        eventType.id = parcel.readString();
        eventType.name = parcel.readString();
        eventType.iconUrl = parcel.readString();
        eventType.month = parcel.readInt();
        eventType.day = parcel.readInt();
        // Only 1 reads as true, so the 0 that write uses for false comes back as false.
        eventType.isDateEditable = parcel.readInt() == 1;
        // Filing it under the parcel's key lets later references with that key return this object.
        identityMap.put(id, eventType);
        return eventType;
    }

    public static final Parcelable.Creator<EventType$$Parcelable> CREATOR = new Parcelable.Creator<EventType$$Parcelable>() {
        @Override
        public EventType$$Parcelable createFromParcel(Parcel parcel) {
            return new EventType$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public EventType$$Parcelable[] newArray(int size) {
            return new EventType$$Parcelable[size];
        }
    };
}
