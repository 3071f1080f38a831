/*
 * Wraps a Section for an Android Parcel; since Section declares no fields, write and read exchange
 * only one int id per occurrence. An IdentityCollection passed into both lets a Section referenced
 * twice in one pass be written once and rebuilt as a single instance.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Section. read takes the fields in the order write puts them.
 */
public class Section$$Parcelable implements Parcelable, ParcelWrapper<Section> {

    private Section section$$0;

    public Section$$Parcelable(Section section) {
        this.section$$0 = section;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(section$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Section section, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 from getKey means this pass has not met the instance yet, so put gives it the next
        // id. Otherwise the earlier id is written and nothing else.
        int mappedId = identityMap.getKey(section);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(section));

        }
    }

    @Override
    public Section getParcel() {
        return section$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Section read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known id returns the stored Section; a slot that is merely reserved means a loop, and
        // the read stops with an exception.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Section) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        Section section = new Section();
        identityMap.put(reservation, section);

        identityMap.put(id, section);
        return section;
    }

    public static final Parcelable.Creator<Section$$Parcelable> CREATOR = new Parcelable.Creator<Section$$Parcelable>() {
        @Override
        public Section$$Parcelable createFromParcel(Parcel parcel) {
            return new Section$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Section$$Parcelable[] newArray(int size) {
            return new Section$$Parcelable[size];
        }
    };
}
