/*
 * Flattens a ContactWithEventType into an Android Parcel and rebuilds it, field by field, in one
 * fixed order. The wrapper's writeToParcel passes the held object to the static write with a new
 * IdentityCollection, and CREATOR passes a new one to the static read, so each top-level operation
 * tracks object identity on its own. The event type, the groups and the events are handed to their
 * own write and read methods with the same IdentityCollection. As a result, a group reached twice
 * in one parcel is written once and read back as one shared instance. write and read must list the
 * fields in the same order and encoding, so a change to one must be mirrored in the other.
 */
package com.pelvobex.lib.model.addressbook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ContactWithEventType$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.addressbook.ContactWithEventType>
{

    /**
     * The wrapped contact, set by the constructor and returned unchanged by getParcel.
     */
    private com.pelvobex.lib.model.addressbook.ContactWithEventType contactWithEventType$$0;

    public ContactWithEventType$$Parcelable(com.pelvobex.lib.model.addressbook.ContactWithEventType contactWithEventType$$2) {
        contactWithEventType$$0 = contactWithEventType$$2;
    }

    /**
     * Each call starts a new IdentityCollection, so keys never carry over between separate
     * parcels.
     */
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(contactWithEventType$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.addressbook.ContactWithEventType contactWithEventType$$1,
                             Parcel parcel$$1,
                             int flags$$0,
                             IdentityCollection identityMap$$0)
    {
        // getKey gives -1 for an object not yet written in this operation; any other value is the
        // key it was given earlier.
        int identity$$0 = identityMap$$0.getKey(contactWithEventType$$1);
        if (identity$$0 != -1)
        {
            // A repeated object is written as its key alone, with none of its fields; read
            // recognises the key and returns the instance it already built.
            parcel$$1 .writeInt(identity$$0);
        }
        else
        {
            // On first sighting, put registers the object and returns its new key, which is
            // written ahead of the fields so read meets it first.
            parcel$$1 .writeInt(identityMap$$0.put(contactWithEventType$$1));
            // The event type goes first, before the other contact fields, and read expects it in
            // the same position.
            EventType$$Parcelable.write(contactWithEventType$$1.eventType, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString(contactWithEventType$$1.country);
            // Booleans go out as 1 or 0; read treats only 1 as true.
            parcel$$1 .writeInt(contactWithEventType$$1.hasAddress ? ((int) 1) : ((int) 0));
            parcel$$1 .writeInt(contactWithEventType$$1.sincerely ? ((int) 1) : ((int) 0));
            parcel$$1 .writeString(contactWithEventType$$1.city);
            parcel$$1 .writeInt(contactWithEventType$$1.editable ? ((int) 1) : ((int) 0));
            parcel$$1 .writeInt(contactWithEventType$$1.deletable ? ((int) 1) : ((int) 0));
            // A null list is marked by a count of -1, which read turns back into null, while an
            // empty list writes 0 and reads back as an empty list. For example, two groups write 2
            // and then each group's data.
            if (contactWithEventType$$1.groups == null)
            {
                parcel$$1 .writeInt(-1);
            }
            else
            {
                parcel$$1 .writeInt(contactWithEventType$$1.groups.size());
                for (Group group$$0 : contactWithEventType$$1.groups)
                {
                    // Passing the shared identity map means a group that appears in several places
                    // is written in full only once.
                    Group$$Parcelable.write(group$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // The date goes through Java serialization and is cast back to Date on read.
            parcel$$1 .writeSerializable(contactWithEventType$$1.dateUpdated);
            parcel$$1 .writeString(contactWithEventType$$1.profilePhotoUrl);
            parcel$$1 .writeString(contactWithEventType$$1.formattedAddress);
            parcel$$1 .writeInt(contactWithEventType$$1.isInternational ? ((int) 1) : ((int) 0));
            parcel$$1 .writeString(contactWithEventType$$1.postalcode);
            parcel$$1 .writeInt(contactWithEventType$$1.hasNameOnly ? ((int) 1) : ((int) 0));
            parcel$$1 .writeString(contactWithEventType$$1.name);
            parcel$$1 .writeInt(contactWithEventType$$1.isMilitary ? ((int) 1) : ((int) 0));
            parcel$$1 .writeString(contactWithEventType$$1.company);
            parcel$$1 .writeString(contactWithEventType$$1.street1);
            parcel$$1 .writeString(contactWithEventType$$1.id);
            parcel$$1 .writeString(contactWithEventType$$1.salutation);
            parcel$$1 .writeString(contactWithEventType$$1.street2);
            parcel$$1 .writeString(contactWithEventType$$1.state);
            parcel$$1 .writeString(contactWithEventType$$1.profilePhotoUrlLarge);
            parcel$$1 .writeInt(contactWithEventType$$1.you ? ((int) 1) : ((int) 0));
            // Uses the same convention as groups: -1 for null, otherwise the size followed by each
            // element.
            if (contactWithEventType$$1.events == null)
            {
                parcel$$1 .writeInt(-1);
            }
            else
            {
                parcel$$1 .writeInt(contactWithEventType$$1.events.size());
                for (Event event$$0 : contactWithEventType$$1.events)
                {
                    Event$$Parcelable.write(event$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    public int describeContents() {
        return ((int) 0);
    }

    public com.pelvobex.lib.model.addressbook.ContactWithEventType getParcel() {
        return contactWithEventType$$0;
    }

    /**
     * Consumes values in exactly the order write produced them; any mismatch shifts every later
     * field.
     */
    public static com.pelvobex.lib.model.addressbook.ContactWithEventType read(Parcel parcel$$2,
                                                                                IdentityCollection identityMap$$1)
    {
        com.pelvobex.lib.model.addressbook.ContactWithEventType contactWithEventType$$4;
        // The leading int is the identity key that write emitted first.
        int identity$$1 = parcel$$2 .readInt();
        // A known key means this object was already built earlier in the same parcel, or is still
        // being built.
        if (identityMap$$1.containsKey(identity$$1))
        {
            // A key still marked reserved belongs to an object whose read has not finished, so it
            // cannot be handed out and ParcelerRuntimeException is thrown instead.
            if (identityMap$$1.isReserved(identity$$1))
            {
                throw new ParcelerRuntimeException(("An instance loop was detected whild building Parcelable and deseralization cannot" + " continue.  This error is most likely due to using @ParcelConstructor or" + " @ParcelFactory."));
            }
            // Returning the earlier instance keeps shared references shared after reading.
            contactWithEventType$$4 = ((com.pelvobex.lib.model.addressbook.ContactWithEventType) identityMap$$1.get(identity$$1));
        }
        else
        {
            // The empty instance is registered under a reserved key before any field is read, so
            // the nested reads run with it already in the map.
            int reservation$$0 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.addressbook.ContactWithEventType contactWithEventType$$3 = new com.pelvobex.lib.model.addressbook.ContactWithEventType();
            identityMap$$1.put(reservation$$0, contactWithEventType$$3);
            EventType eventType$$0;
            eventType$$0 = EventType$$Parcelable.read(parcel$$2, identityMap$$1);
            contactWithEventType$$3 .eventType = eventType$$0;
            contactWithEventType$$3 .country = parcel$$2 .readString();
            // Any stored value other than 1 reads as false.
            contactWithEventType$$3 .hasAddress = parcel$$2 .readInt() == 1;
            contactWithEventType$$3 .sincerely = parcel$$2 .readInt() == 1;
            contactWithEventType$$3 .city = parcel$$2 .readString();
            contactWithEventType$$3 .editable = parcel$$2 .readInt() == 1;
            contactWithEventType$$3 .deletable = parcel$$2 .readInt() == 1;
            ArrayList<Group> list$$1;
            int count$$0 = parcel$$2 .readInt();
            // A negative count restores null, and 0 yields an empty list.
            if (count$$0 < 0)
            {
                list$$1 = null;
            }
            else
            {
                // The capacity comes straight from the count, and the elements are then read in
                // the order they were written.
                list$$1 = new ArrayList<Group>(count$$0);
                for (int i$$0 = 0; i$$0 < count$$0; i$$0++)
                {
                    Group group$$1;
                    group$$1 = Group$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$1 .add(group$$1);
                }
            }
            contactWithEventType$$3 .groups = list$$1;
            // This cast must match the writeSerializable call on the write side.
            contactWithEventType$$3 .dateUpdated = ((Date) parcel$$2 .readSerializable());
            contactWithEventType$$3 .profilePhotoUrl = parcel$$2 .readString();
            contactWithEventType$$3 .formattedAddress = parcel$$2 .readString();
            contactWithEventType$$3 .isInternational = parcel$$2 .readInt() == 1;
            contactWithEventType$$3 .postalcode = parcel$$2 .readString();
            contactWithEventType$$3 .hasNameOnly = parcel$$2 .readInt() == 1;
            contactWithEventType$$3 .name = parcel$$2 .readString();
            contactWithEventType$$3 .isMilitary = parcel$$2 .readInt() == 1;
            contactWithEventType$$3 .company = parcel$$2 .readString();
            contactWithEventType$$3 .street1 = parcel$$2 .readString();
            contactWithEventType$$3 .id = parcel$$2 .readString();
            contactWithEventType$$3 .salutation = parcel$$2 .readString();
            contactWithEventType$$3 .street2 = parcel$$2 .readString();
            contactWithEventType$$3 .state = parcel$$2 .readString();
            contactWithEventType$$3 .profilePhotoUrlLarge = parcel$$2 .readString();
            contactWithEventType$$3 .you = parcel$$2 .readInt() == 1;
            ArrayList<Event> list$$3;
            int count$$1 = parcel$$2 .readInt();
            if (count$$1 < 0)
            {
                list$$3 = null;
            }
            else
            {
                list$$3 = new ArrayList<Event>(count$$1);
                for (int i$$1 = 0; i$$1 < count$$1; i$$1++)
                {
                    Event event$$1;
                    event$$1 = Event$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$3 .add(event$$1);
                }
            }
            contactWithEventType$$3 .events = list$$3;
            contactWithEventType$$4 = contactWithEventType$$3;
            // Only now, with every field filled, is the instance stored under the identity key
            // read from the parcel.
            identityMap$$1.put(identity$$1, contactWithEventType$$3);
            return contactWithEventType$$3;
        }
        return contactWithEventType$$4;
    }

    /**
     * Android calls this to rebuild the wrapper; createFromParcel starts a new IdentityCollection
     * and wraps the result of read.
     */
    public final static Creator<ContactWithEventType$$Parcelable> CREATOR = new Creator<ContactWithEventType$$Parcelable>() {


        public ContactWithEventType$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new com.pelvobex.lib.model.addressbook.ContactWithEventType$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        // Only allocates the array, and its slots start as null.
        public ContactWithEventType$$Parcelable[] newArray(int size) {
            return new com.pelvobex.lib.model.addressbook.ContactWithEventType$$Parcelable[size] ; 
        }

    }
    ;

}
