/*
 * Writes a Collections object to a Parcel and reads it back. It stores two separate Category
 * lists, the collections list and the categories field, with the header text and subtext between
 * them. Both lists reuse Category$$Parcelable with the shared identity map, so a Category present
 * in both lists is written once and restored as a single instance. read and write must keep this
 * exact order: identity, collections list, headerText, headerSubtext, categories list.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.Category$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Collections$$Parcelable
    implements Parcelable, ParcelWrapper<Collections>
{

    public static final android.os.Parcelable.Creator<Collections$$Parcelable> CREATOR = new Creator<Collections$$Parcelable>() {


        public Collections$$Parcelable createFromParcel(Parcel source) {
            return new Collections$$Parcelable(Collections$$Parcelable.read(source, new IdentityCollection()));
        }

        public Collections$$Parcelable[] newArray(int size) {
            return new Collections$$Parcelable[size];
        }
    };
    private Collections collections$$0;

    public Collections$$Parcelable(Collections collections) {
        collections$$0 = collections;
    }

    public int describeContents() {
        return 0;
    }

    public Collections getParcel() {
        return collections$$0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(collections$$0, parcel, flags, new IdentityCollection());
    }




    public static Collections read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // Instance already known: either a reference to it or a construction loop
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (Collections)identityMap.get(identity);
            }
        } else
        {
            // The object is registered before either list is read, and under its stream identity
            // only after both have been read.
            int reservation = identityMap.reserve();
            Collections collections = new Collections();
            identityMap.put(reservation, collections);
            // A negative count means null and 0 means an empty list. Both lists use this same
            // encoding.
            int collectionsSize = parcel.readInt();
            ArrayList collectionsList;
            if (collectionsSize < 0)
            {
                collectionsList = null;
            } else
            {
                collectionsList = new ArrayList(collectionsSize);
                for (int index = 0; index < collectionsSize; index++)
                {
                    collectionsList.add(Category$$Parcelable.read(parcel, identityMap));
                }

            }
            collections.collections = collectionsList;
            collections.headerText = parcel.readString();
            collections.headerSubtext = parcel.readString();
            // This list is read independently of the first, so a null collections list and a
            // filled categories list can coexist.
            int categoriesSize = parcel.readInt();
            ArrayList categoriesList;
            if (categoriesSize < 0)
            {
                categoriesList = null;
            } else
            {
                categoriesList = new ArrayList(categoriesSize);
                for (int index = 0; index < categoriesSize; index++)
                {
                    categoriesList.add(Category$$Parcelable.read(parcel, identityMap));
                }

            }
            collections.categories = categoriesList;
            identityMap.put(identity, collections);
            return collections;
        }
    }

    public static void write(Collections collections, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // -1 marks an object not yet written in this parcel.
        int existing = identityMap.getKey(collections);
        // Already written: only its reference id is stored
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        // The new id is written first so read can tell a full record from a back-reference.
        parcel.writeInt(identityMap.put(collections));
        if (collections.collections == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(collections.collections.size());
            Iterator iterator = collections.collections.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                Category category = (Category)iterator.next();
                Category$$Parcelable.write(category, parcel, flags, identityMap);
            } while (true);
        }
        parcel.writeString(collections.headerText);
        parcel.writeString(collections.headerSubtext);
        // Returning here skips nothing, since categories is the last field written.
        if (collections.categories == null)
        {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(collections.categories.size());
        // The loop body is empty: each step's update expression writes the current Category.
        // hasNext is checked before every write, so an empty list writes only the size 0.
        for (Iterator categoryIterator = collections.categories.iterator(); categoryIterator.hasNext(); Category$$Parcelable.write((Category)categoryIterator.next(), parcel, flags, identityMap)) { }
    }
}
