/*
 * Converts a Contact to and from an Android Parcel so it can be passed between components.
 * writeToParcel and the Creator each start with a fresh IdentityCollection and hand it to the
 * static write or read. Those pass the same map on to the Group and Event parcelables, so an
 * object seen twice within one parcel is written once and afterwards referred to by its integer
 * key. read consumes values in exactly the order write emits them, so any field added, removed or
 * reordered in one must be changed the same way in the other.
 */
package com.pelvobex.lib.model.addressbook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Contact$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.addressbook.Contact>
{

    public static final Parcelable.Creator<Contact$$Parcelable> CREATOR = new Contact$$Parcelable.Creator();
    /**
     * The wrapped contact, returned by getParcel and serialized by writeToParcel.
     */
    private com.pelvobex.lib.model.addressbook.Contact contact$$0;

    public Contact$$Parcelable(com.pelvobex.lib.model.addressbook.Contact contact$$2)
    {
        contact$$0 = contact$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.pelvobex.lib.model.addressbook.Contact getParcel()
    {
        return contact$$0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        // Each top-level write gets its own identity map, so identity keys only have meaning
        // within a single parcel.
        write(contact$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Encodes one contact into the parcel, and the first int is always its identity key. If
     * identityMap already holds this object, only that key is written. Otherwise put assigns a new
     * key, that key is written and the fields follow. Booleans go out as 1 or 0. Each list is
     * written as a count followed by its elements, with -1 standing for a null list so that read
     * can tell null apart from an empty list (count 0).
     */
    public static void write(com.pelvobex.lib.model.addressbook.Contact contact$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(contact$$1);
        if(identity != -1)
        {
            parcel$$1.writeInt(identity);
        } else
        {
            parcel$$1.writeInt(identityMap.put(contact$$1));
            parcel$$1.writeString(contact$$1.country);
            parcel$$1.writeInt(contact$$1.hasAddress ? 1 : 0);
            parcel$$1.writeInt(contact$$1.sincerely ? 1 : 0);
            parcel$$1.writeString(contact$$1.city);
            parcel$$1.writeInt(contact$$1.editable ? 1 : 0);
            parcel$$1.writeInt(contact$$1.deletable ? 1 : 0);
            if(contact$$1.groups == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(contact$$1.groups.size());
                Group group$$0;
                // The loop's update clause writes each element after the body has fetched it, so
                // every group goes through Group$$Parcelable.write with the same identity map.
                for(Iterator groupIterator = contact$$1.groups.iterator(); groupIterator.hasNext(); Group$$Parcelable.write(group$$0, parcel$$1, flags, identityMap))
                {
                    group$$0 = (Group)groupIterator.next();
                }

            }
            // The Date goes through writeSerializable, matching the readSerializable cast in read.
            parcel$$1.writeSerializable(contact$$1.dateUpdated);
            parcel$$1.writeString(contact$$1.profilePhotoUrl);
            parcel$$1.writeString(contact$$1.formattedAddress);
            parcel$$1.writeInt(contact$$1.isInternational ? 1 : 0);
            parcel$$1.writeString(contact$$1.postalcode);
            parcel$$1.writeInt(contact$$1.hasNameOnly ? 1 : 0);
            parcel$$1.writeString(contact$$1.name);
            parcel$$1.writeInt(contact$$1.isMilitary ? 1 : 0);
            parcel$$1.writeString(contact$$1.company);
            parcel$$1.writeString(contact$$1.street1);
            parcel$$1.writeString(contact$$1.id);
            parcel$$1.writeString(contact$$1.salutation);
            parcel$$1.writeString(contact$$1.street2);
            parcel$$1.writeString(contact$$1.state);
            parcel$$1.writeString(contact$$1.profilePhotoUrlLarge);
            parcel$$1.writeInt(((contact$$1.you) ? 1 : 0));
            if(contact$$1.events == null)
            {
                parcel$$1.writeInt(-1);
            } else
            {
                parcel$$1.writeInt(contact$$1.events.size());
                Event event$$0;
                // Same count-then-elements pattern as groups; a contact with a null events list
                // writes only -1 here.
                for(Iterator eventIterator = contact$$1.events.iterator(); eventIterator.hasNext(); Event$$Parcelable.write(event$$0, parcel$$1, flags, identityMap))
                {
                    event$$0 = (Event)eventIterator.next();
                }

            }
        }
    }

    /**
     * Decodes a contact written by write, sharing one identityMap across the whole parcel. A key
     * already in the map returns the instance built earlier without reading any fields. If that
     * key is still only reserved, the object is being referenced while it is being built, and read
     * throws.
     */
    public static com.pelvobex.lib.model.addressbook.Contact read(Parcel parcel$$3, IdentityCollection identityMap)
    {
        int identity = parcel$$3.readInt();
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.pelvobex.lib.model.addressbook.Contact)identityMap.get(identity);
            }
        } else
        {
            // A slot is reserved and the empty contact is stored under it before any field is
            // read, so nested Group and Event reads share the map while this contact is being
            // filled.
            int reservation = identityMap.reserve();
            com.pelvobex.lib.model.addressbook.Contact contact$$4 = new com.pelvobex.lib.model.addressbook.Contact();
            identityMap.put(reservation, contact$$4);
            contact$$4.country = parcel$$3.readString();
            // Any value other than 1 reads as false, mirroring the 1/0 encoding in write.
            contact$$4.hasAddress = parcel$$3.readInt() == 1;
            contact$$4.sincerely = parcel$$3.readInt() == 1;
            contact$$4.city = parcel$$3.readString();
            contact$$4.editable = parcel$$3.readInt() == 1;
            contact$$4.deletable = parcel$$3.readInt() == 1;
            int groupCount = parcel$$3.readInt();
            ArrayList<Group> groupList;
            // A negative count is the -1 written for a null list; a count of 3, for example, reads
            // three groups into a list presized to 3.
            if(groupCount < 0)
            {
                groupList = null;
            } else
            {
                groupList = new ArrayList<Group>(groupCount);
                for(int groupIndex = 0; groupIndex < groupCount; groupIndex++)
                {
                    Group group$$1 = Group$$Parcelable.read(parcel$$3, identityMap);
                    groupList.add(group$$1);
                }

            }
            contact$$4.groups = groupList;
            contact$$4.dateUpdated = (Date)parcel$$3.readSerializable();
            contact$$4.profilePhotoUrl = parcel$$3.readString();
            contact$$4.formattedAddress = parcel$$3.readString();
            contact$$4.isInternational = parcel$$3.readInt() == 1;
            contact$$4.postalcode = parcel$$3.readString();
            contact$$4.hasNameOnly = parcel$$3.readInt() == 1;
            contact$$4.name = parcel$$3.readString();
            contact$$4.isMilitary = parcel$$3.readInt() == 1;
            contact$$4.company = parcel$$3.readString();
            contact$$4.street1 = parcel$$3.readString();
            contact$$4.id = parcel$$3.readString();
            contact$$4.salutation = parcel$$3.readString();
            contact$$4.street2 = parcel$$3.readString();
            contact$$4.state = parcel$$3.readString();
            contact$$4.profilePhotoUrlLarge = parcel$$3.readString();
            contact$$4.you = parcel$$3.readInt() == 1;
            int eventCount = parcel$$3.readInt();
            ArrayList<Event> eventList;
            if(eventCount < 0)
            {
                eventList = null;
            } else
            {
                eventList = new ArrayList<Event>(eventCount);
                for(int eventIndex = 0; eventIndex < eventCount; eventIndex++)
                {
                    Event event$$1 = Event$$Parcelable.read(parcel$$3, identityMap);
                    eventList.add(event$$1);
                }

            }
            contact$$4.events = eventList;
            // Registers the finished contact under the key read from the parcel, so a later
            // occurrence of that key in the same parcel resolves to this same instance.
            identityMap.put(identity, contact$$4);
            return contact$$4;
        }
    }


    private static class Creator
        implements android.os.Parcelable.Creator<Contact$$Parcelable>
    {

        public Contact$$Parcelable createFromParcel(Parcel parcel$$2)
        {
            // A new identity map per parcel pairs with the fresh one that writeToParcel uses.
            return new Contact$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public Contact$$Parcelable[] newArray(int size)
        {
            return new Contact$$Parcelable[size];
        }
    }

}
