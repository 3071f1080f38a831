/*
 * Moves a CategoriesStructure into and out of a Parcel: one section with a title, a scroll style
 * and a list of SectionCategory items. Its fields are private, so both directions use
 * InjectionUtil reflection rather than direct field access. The static read and write share an
 * IdentityCollection with their caller, so when reached from CategoriesResponse$$Parcelable,
 * repeated instances across the whole response collapse to one object. CREATOR and writeToParcel
 * start a new map when a structure is parcelled on its own.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CategoriesStructure$$Parcelable
    implements Parcelable, ParcelWrapper<CategoriesStructure>
{

    /**
     * Each rebuild starts from an empty identity map.
     */
    public static final android.os.Parcelable.Creator<CategoriesStructure$$Parcelable> CREATOR = new Creator<CategoriesStructure$$Parcelable>() {


        public CategoriesStructure$$Parcelable createFromParcel(Parcel source) {
            return new CategoriesStructure$$Parcelable(CategoriesStructure$$Parcelable.read(source, new IdentityCollection()));
        }

        public CategoriesStructure$$Parcelable[] newArray(int size) {
            return new CategoriesStructure$$Parcelable[size];
        }
    };
    private CategoriesStructure categoriesStructure$$0;

    public CategoriesStructure$$Parcelable(CategoriesStructure structure) {
        categoriesStructure$$0 = structure;
    }

    public int describeContents() {
        return 0;
    }

    public CategoriesStructure getParcel() {
        return categoriesStructure$$0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(categoriesStructure$$0, parcel, flags, new IdentityCollection());
    }




    /**
     * Field order must match write: identity, sectionScrollStyle, sectionTitle, then the category
     * list. The fields are private, so they are set through InjectionUtil by their names as strings, and
     * those strings must follow any field rename.
     */
    public static CategoriesStructure read(Parcel parcel, IdentityCollection identityMap)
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
                return (CategoriesStructure)identityMap.get(identity);
            }
        } else
        {
            // Registering the empty instance first means the nested SectionCategory reads run
            // while it is already in the map. Its stream identity is added only after the list has
            // been read.
            int reservation = identityMap.reserve();
            CategoriesStructure structure = new CategoriesStructure();
            identityMap.put(reservation, structure);
            InjectionUtil.setField(CategoriesStructure.class, structure, "sectionScrollStyle", parcel.readString());
            InjectionUtil.setField(CategoriesStructure.class, structure, "sectionTitle", parcel.readString());
            // -1 restores a null list; a count of 3 reads three SectionCategory entries in
            // sequence.
            int size = parcel.readInt();
            ArrayList list;
            if (size < 0)
            {
                list = null;
            } else
            {
                list = new ArrayList(size);
                for (int index = 0; index < size; index++)
                {
                    list.add(SectionCategory$$Parcelable.read(parcel, identityMap));
                }

            }
            // The list is set only after every element has been read, so the field never holds a
            // partly filled list.
            InjectionUtil.setField(CategoriesStructure.class, structure, "sectionCategories", list);
            identityMap.put(identity, structure);
            return structure;
        }
    }

    /**
     * Private fields are read through InjectionUtil by name, the same strings read uses. The list is fetched
     * three separate times.
     */
    public static void write(CategoriesStructure structure, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // -1 from getKey means this instance has no id yet in this map.
        int existing = identityMap.getKey(structure);
        // Already written: only its reference id is stored
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        // The id assigned here is what read sees first and later matches back-references against.
        parcel.writeInt(identityMap.put(structure));
        parcel.writeString((String)InjectionUtil.getField(String.class, CategoriesStructure.class, structure, "sectionScrollStyle"));
        parcel.writeString((String)InjectionUtil.getField(String.class, CategoriesStructure.class, structure, "sectionTitle"));
        // A null list writes -1 and returns, since nothing follows the list in this format.
        if (InjectionUtil.getField(new InjectionUtil.GenericType<List<SectionCategory>>(), CategoriesStructure.class, structure, "sectionCategories") == null)
        {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<SectionCategory>>(), CategoriesStructure.class, structure, "sectionCategories").size());
        Iterator iterator = ((List)InjectionUtil.getField(new InjectionUtil.GenericType<List<SectionCategory>>(), CategoriesStructure.class, structure, "sectionCategories")).iterator();
        // Each element is written with the same identity map, so a SectionCategory repeated in the
        // list is stored fully once and then as its id.
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            SectionCategory category = (SectionCategory)iterator.next();
            SectionCategory$$Parcelable.write(category, parcel, flags, identityMap);
        } while (true);
    }
}
