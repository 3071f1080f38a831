/*
 * Converts a Contact, including its inherited address fields, to and from a Parcel for Parceler.
 * write emits the contact's own fields and its groups and events lists through the Group and
 * UserEvent wrappers, then the address fields, and read consumes them in exactly that order. One
 * IdentityCollection is passed down into the list element reads and writes, so an object that
 * appears more than once anywhere in the contact is written once and restored as a single shared
 * instance. A list is encoded as its size followed by its elements, with -1 standing for null.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Contact$$Parcelable
    implements Parcelable, ParcelWrapper<Contact>
{

    public static final Parcelable.Creator<Contact$$Parcelable> CREATOR = new Parcelable.Creator<Contact$$Parcelable>()
    {

        public Contact$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Contact$$Parcelable(Contact$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Contact$$Parcelable[] newArray(int i)
        {
            return new Contact$$Parcelable[i];
        }

    };
    private Contact contact$$0;

    public Contact$$Parcelable(Contact contact)
    {
        contact$$0 = contact;
    }

    public static Contact read(Parcel parcel, IdentityCollection cacheTitle)
    {
        // Either a back-reference to a contact already read from this parcel, or a new index whose
        // fields follow.
        int index = parcel.readInt();
        if(cacheTitle.containsKey(index))
        {
            // A reserved index here means the contact is referenced while its own fields are still
            // being read, which cannot be resolved, so reading stops.
            if(cacheTitle.isReserved(index))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Contact)cacheTitle.get(index);
        } else
        {
            // Reserved before any nested read so that a group or event pointing back to this
            // contact is caught as a loop.
            int index1 = cacheTitle.reserve();
            Contact contact = new Contact();
            cacheTitle.put(index1, contact);
            contact.formattedAddress = parcel.readString();
            // A negative group count restores null, so a null list and an empty list stay
            // distinct; e.g. a count of 2 reads two groups.
            int index4 = parcel.readInt();
            Object obj = null;
            if(index4 < 0)
            {
                obj = null;
            } else
            {
                ArrayList arraylist2 = new ArrayList(index4);
                for(int index5 = 0; index5 < index4; index5++)
                    arraylist2.add(Group$$Parcelable.read(parcel, cacheTitle));

                obj = arraylist2;
            }
            contact.groups = ((java.util.List) (obj));
            contact.id = parcel.readString();
            contact.formattedJson = parcel.readString();
            boolean flag;
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            contact.you = flag;
            int index2 = parcel.readInt();
            Object obj1 = null;
            // The same rule applies to events: a negative count leaves the list null.
            if(index2 >= 0)
            {
                ArrayList arraylist1 = new ArrayList(index2);
                for(int index3 = 0; index3 < index2; index3++)
                    arraylist1.add(UserEvent$$Parcelable.read(parcel, cacheTitle));

                obj1 = arraylist1;
            }
            contact.events = ((java.util.List) (obj1));
            // The inherited Address fields follow, in the same order the Address wrapper uses.
            contact.country = parcel.readString();
            contact.city = parcel.readString();
            contact.postalcode = parcel.readString();
            contact.name = parcel.readString();
            boolean flag1;
            if(parcel.readInt() == 1)
                flag1 = true;
            else
                flag1 = false;
            contact.me = flag1;
            contact.company = parcel.readString();
            contact.street1 = parcel.readString();
            contact.street2 = parcel.readString();
            contact.state = parcel.readString();
            // Also maps the index written in the stream to this contact for later back-references.
            cacheTitle.put(index, contact);
            return contact;
        }
    }

    public static void write(Contact contact, Parcel parcel, int i, IdentityCollection cacheTitle)
    {
        // -1 means this contact has not yet been written with this collection.
        int index = cacheTitle.getKey(contact);
        if(index != -1)
        {
            parcel.writeInt(index);
        } else
        {
            parcel.writeInt(cacheTitle.put(contact));
            parcel.writeString(contact.formattedAddress);
            // -1 marks a null list; read checks for a negative count.
            if(contact.groups == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(contact.groups.size());
                // Elements go through the Group wrapper with the same collection, so a group
                // shared with other elements is written once.
                for(Iterator iterator2 = contact.groups.iterator(); iterator2.hasNext(); Group$$Parcelable.write((Group)iterator2.next(), parcel, i, cacheTitle));
            }
            parcel.writeString(contact.id);
            parcel.writeString(contact.formattedJson);
            byte byte0;
            // Booleans are written as 1 or 0; read treats only 1 as true.
            if(contact.you)
                byte0 = 1;
            else
                byte0 = 0;
            parcel.writeInt(byte0);
            if(contact.events == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(contact.events.size());
                for(Iterator iterator1 = contact.events.iterator(); iterator1.hasNext(); UserEvent$$Parcelable.write((UserEvent)iterator1.next(), parcel, i, cacheTitle));
            }
            // The address fields come last, in the order read expects; adding a field to Contact
            // or Address means changing read and write here in step.
            parcel.writeString(contact.country);
            parcel.writeString(contact.city);
            parcel.writeString(contact.postalcode);
            parcel.writeString(contact.name);
            byte byte1;
            if(contact.me)
                byte1 = 1;
            else
                byte1 = 0;
            parcel.writeInt(byte1);
            parcel.writeString(contact.company);
            parcel.writeString(contact.street1);
            parcel.writeString(contact.street2);
            parcel.writeString(contact.state);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Contact getParcel()
    {
        return contact$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh collection for each top-level write keeps indices local to this parcel.
        write(contact$$0, parcel, i, new IdentityCollection());
    }

}
