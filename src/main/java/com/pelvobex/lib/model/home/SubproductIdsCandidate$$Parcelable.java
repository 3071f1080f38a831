/*
 * Carries a SubproductIdsCandidate through an Android Parcel. It writes slotsCount, then two
 * nullable lists of nullable Integers, portrait first and landscape second, and reads them back in
 * that order. Both directions reach the private fields by name through InjectionUtil. No nested
 * objects are written, so the IdentityCollection records only this object's own handle, which lets
 * a repeated instance be written as that handle.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class SubproductIdsCandidate$$Parcelable
        implements Parcelable, ParcelWrapper<SubproductIdsCandidate> {
    private SubproductIdsCandidate subproductIdsCandidate$$0;

    public static final Parcelable.Creator<SubproductIdsCandidate$$Parcelable> CREATOR
            = new Parcelable.Creator<SubproductIdsCandidate$$Parcelable>() {
        @Override
        public SubproductIdsCandidate$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new SubproductIdsCandidate$$Parcelable(SubproductIdsCandidate$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public SubproductIdsCandidate$$Parcelable[] newArray(int size) {
            return new SubproductIdsCandidate$$Parcelable[size];
        }
    };

    public SubproductIdsCandidate$$Parcelable(
            SubproductIdsCandidate subproductIdsCandidate$$2) {
        subproductIdsCandidate$$0 = subproductIdsCandidate$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(subproductIdsCandidate$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(SubproductIdsCandidate subproductIdsCandidate$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0.getKey(subproductIdsCandidate$$1);
        if (identity != -1) {
            parcel$$2.writeInt(identity);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(subproductIdsCandidate$$1));
            // slotsCount is a primitive int and is written as it is, with no null marker.
            parcel$$2.writeInt(InjectionUtil.getField(int.class,
                    SubproductIdsCandidate.class, subproductIdsCandidate$$1, "slotsCount")
                    );
            // Portrait is written before landscape even though the class declares landscape first,
            // so read must take portrait first.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Integer>>(),
                    SubproductIdsCandidate.class, subproductIdsCandidate$$1, "portrait") == null) {
                // -1 stands for a null list; a non-null list writes its size and then one entry
                // per element.
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Integer>>(),
                        SubproductIdsCandidate.class, subproductIdsCandidate$$1, "portrait").size());
                for (Integer int$$0 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Integer>>(),
                        SubproductIdsCandidate.class, subproductIdsCandidate$$1, "portrait")) {
                    // A present element takes two ints, 1 and then the value, and a null element
                    // takes one int, -1; for example, a portrait list [5, null] writes 2, 1, 5,
                    // -1.
                    if (int$$0 == null) {
                        parcel$$2.writeInt(-1);
                    } else {
                        parcel$$2.writeInt(1);
                        parcel$$2.writeInt(int$$0);
                    }
                }
            }
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Integer>>(),
                    SubproductIdsCandidate.class, subproductIdsCandidate$$1, "landscape") == null) {
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Integer>>(),
                        SubproductIdsCandidate.class, subproductIdsCandidate$$1, "landscape").size());
                for (Integer int$$1 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Integer>>(),
                        SubproductIdsCandidate.class, subproductIdsCandidate$$1, "landscape")) {
                    if (int$$1 == null) {
                        parcel$$2.writeInt(-1);
                    } else {
                        parcel$$2.writeInt(1);
                        parcel$$2.writeInt(int$$1);
                    }
                }
            }
        }
    }

    @Override
    public SubproductIdsCandidate getParcel() {
        return subproductIdsCandidate$$0;
    }

    public static SubproductIdsCandidate read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int handle$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(handle$$0)) {
            if (identityMap$$1.isReserved(handle$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot " +
                        "continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (SubproductIdsCandidate) identityMap$$1.get(handle$$0);
            }
        } else {
            SubproductIdsCandidate subproductIdsCandidate$$3 = new SubproductIdsCandidate();
            int id = identityMap$$1.reserve();
            identityMap$$1.put(id, subproductIdsCandidate$$3);
            InjectionUtil.setField(SubproductIdsCandidate.class, subproductIdsCandidate$$3, "slotsCount", parcel$$3.readInt());
            // A negative count restores a null list rather than the empty list that the field
            // starts with.
            int count = parcel$$3.readInt();
            List<Integer> list0;
            if (count < 0) {
                list0 = null;
            } else {
                list0 = new ArrayList<Integer>();
                for (int i = 0; i < count; i++) {
                    int int0 = parcel$$3.readInt();
                    Integer integer$$1;
                    // Only the marker is tested, so a negative stored value is still read back as
                    // that value; a negative marker gives a null element.
                    if (int0 < 0) {
                        integer$$1 = null;
                    } else {
                        integer$$1 = parcel$$3.readInt();
                    }
                    list0.add(integer$$1);
                }
            }
            InjectionUtil.setField(SubproductIdsCandidate.class, subproductIdsCandidate$$3, "portrait", list0);
            int count0 = parcel$$3.readInt();
            List<Integer> list1;
            if (count0 < 0) {
                list1 = null;
            } else {
                list1 = new ArrayList<Integer>();
                // This block uses the same layout as the portrait block, now filling landscape.
                for (int i0 = 0; i0 < count0; i0++) {
                    int int0$$0 = parcel$$3.readInt();
                    Integer integer$$3;
                    if (int0$$0 < 0) {
                        integer$$3 = null;
                    } else {
                        integer$$3 = parcel$$3.readInt();
                    }
                    list1.add(integer$$3);
                }
            }
            InjectionUtil.setField(SubproductIdsCandidate.class, subproductIdsCandidate$$3, "landscape", list1);
            identityMap$$1.put(handle$$0, subproductIdsCandidate$$3);
            return subproductIdsCandidate$$3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
