/*
 * Carries a SectionCategory through an Android Parcel. write emits sectionTitle,
 * sectionCategoryId, a null-flagged hasSections, a length-prefixed sections list written through
 * Section$$Parcelable, and thumbnailUrl. read takes these back in the same order and stores each
 * one with InjectionUtil.setField. Because fields are named by strings here, renaming a field in
 * SectionCategory requires changing the matching string in both write and read. The shared
 * IdentityCollection lets a Section repeated in the list be written once.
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

public class SectionCategory$$Parcelable
        implements Parcelable, ParcelWrapper<SectionCategory> {
    private SectionCategory sectionCategory$$0;

    public static final Parcelable.Creator<SectionCategory$$Parcelable> CREATOR
            = new Parcelable.Creator<SectionCategory$$Parcelable>() {
        @Override
        public SectionCategory$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new SectionCategory$$Parcelable(SectionCategory$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public SectionCategory$$Parcelable[] newArray(int size) {
            return new SectionCategory$$Parcelable[size];
        }
    };

    public SectionCategory$$Parcelable(SectionCategory sectionCategory$$2) {
        sectionCategory$$0 = sectionCategory$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(sectionCategory$$0, parcel$$1, flags, new IdentityCollection());
    }

    // SectionCategory's fields are private, so they are read and written reflectively.
    public static void write(SectionCategory sectionCategory$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0.getKey(sectionCategory$$1);
        if (identity != -1) {
            parcel$$2.writeInt(identity);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(sectionCategory$$1));
            // The title is written before the id, the reverse of their declaration order; read
            // follows this write order, not the class layout.
            parcel$$2.writeString(InjectionUtil.getField(String.class, SectionCategory.class, sectionCategory$$1, "sectionTitle"));
            parcel$$2.writeString(InjectionUtil.getField(String.class, SectionCategory.class, sectionCategory$$1, "sectionCategoryId"));
            // A Boolean that is present takes two ints, the marker 1 followed by 1 or 0, while
            // null is the single int -1; for example, hasSections = false writes 1 and then 0.
            if (InjectionUtil.getField(Boolean.class, SectionCategory.class, sectionCategory$$1, "hasSections") == null) {
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(1);
                parcel$$2.writeInt(InjectionUtil.getField(Boolean.class, SectionCategory.class, sectionCategory$$1, "hasSections")
                        .booleanValue() ? 1 : 0);
            }
            // A null list writes -1 and an empty one writes 0; otherwise the size is followed by
            // each Section, written through Section$$Parcelable with the shared identityMap.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Section>>(), SectionCategory.class, sectionCategory$$1, "sections") == null) {
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Section>>(), SectionCategory.class, sectionCategory$$1,
                        "sections").size());
                for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<Section>>(), SectionCategory.class, sectionCategory$$1,
                        "sections").iterator(); iterator.hasNext();) {
                    Section section = (Section) iterator.next();
                    Section$$Parcelable.write(section, parcel$$2, flags, identityMap$$0);
                }
            }
            // thumbnailUrl comes last, after the sections, and read takes it at the same position.
            parcel$$2.writeString(InjectionUtil.getField(String.class, SectionCategory.class, sectionCategory$$1, "thumbnailUrl"));
        }
    }

    @Override
    public SectionCategory getParcel() {
        return sectionCategory$$0;
    }

    public static SectionCategory read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int handle$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(handle$$0)) {
            if (identityMap$$1.isReserved(handle$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot " +
                        "continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (SectionCategory) identityMap$$1.get(handle$$0);
            }
        } else {
            // The object is built with the no-argument constructor, so its sections field starts
            // null until the value read from the parcel is stored.
            SectionCategory sectionCategory$$3 = new SectionCategory();
            int id = identityMap$$1.reserve();
            identityMap$$1.put(id, sectionCategory$$3);
            InjectionUtil.setField(SectionCategory.class, sectionCategory$$3, "sectionTitle", parcel$$3.readString());
            InjectionUtil.setField(SectionCategory.class, sectionCategory$$3, "sectionCategoryId", parcel$$3.readString());
            // A negative marker restores null; otherwise the next int gives true only when it is
            // exactly 1.
            int int0 = parcel$$3.readInt();
            Boolean boolean1;
            if (int0 < 0) {
                boolean1 = null;
            } else {
                boolean1 = Boolean.valueOf(parcel$$3.readInt() == 1);
            }
            InjectionUtil.setField(SectionCategory.class, sectionCategory$$3, "hasSections", boolean1);
            int count = parcel$$3.readInt();
            List<Section> list0;
            // A negative count gives a null list, matching the -1 that write uses for null; a
            // count of 0 gives an empty ArrayList.
            if (count < 0) {
                list0 = null;
            } else {
                list0 = new ArrayList<Section>();
                for (int i = 0; i < count; i++) {
                    Section section$$1 = Section$$Parcelable.read(parcel$$3, identityMap$$1);
                    list0.add(section$$1);
                }
            }
            // The rebuilt list is an ArrayList, whatever List type the object held before it was
            // written.
            InjectionUtil.setField(SectionCategory.class, sectionCategory$$3, "sections", list0);
            InjectionUtil.setField(SectionCategory.class, sectionCategory$$3, "thumbnailUrl", parcel$$3.readString());
            identityMap$$1.put(handle$$0, sectionCategory$$3);
            return sectionCategory$$3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
