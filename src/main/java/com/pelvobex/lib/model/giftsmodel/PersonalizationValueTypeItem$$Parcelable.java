/*
 * Moves a PersonalizationValueTypeItem through an Android Parcel as an int id, followed on first
 * occurrence by its title, value and thumbnailUrl strings. write and read share identity through
 * an IdentityCollection: write numbers each new instance, and read maps each number back to one
 * rebuilt object. The three strings must be read in the order they were written, because a Parcel
 * holds values only by position.
 */
package com.pelvobex.lib.model.giftsmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for PersonalizationValueTypeItem. read takes the fields in the order write puts them.
 */
public class PersonalizationValueTypeItem$$Parcelable implements Parcelable, ParcelWrapper<PersonalizationValueTypeItem> {

    private PersonalizationValueTypeItem personalizationValueTypeItem$$0;

    public PersonalizationValueTypeItem$$Parcelable(PersonalizationValueTypeItem personalizationValueTypeItem) {
        this.personalizationValueTypeItem$$0 = personalizationValueTypeItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(personalizationValueTypeItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PersonalizationValueTypeItem personalizationValueTypeItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(personalizationValueTypeItem);
        // Already written in this pass, so only the id is repeated. For example, an item written
        // twice gives id, title, value and thumbnailUrl, then the id alone, and read returns the
        // same instance for both.
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(personalizationValueTypeItem));
            parcel.writeString(personalizationValueTypeItem.title);
            parcel.writeString(personalizationValueTypeItem.value);
            parcel.writeString(personalizationValueTypeItem.thumbnailUrl);
        }
    }

    @Override
    public PersonalizationValueTypeItem getParcel() {
        return personalizationValueTypeItem$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static PersonalizationValueTypeItem read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PersonalizationValueTypeItem) identityMap.get(id);
        }
        // Reserve a slot and store the new instance in it before reading any string, then map the
        // parcel's id to it at the end.
        int reservation = identityMap.reserve();
        PersonalizationValueTypeItem personalizationValueTypeItem = new PersonalizationValueTypeItem();
        identityMap.put(reservation, personalizationValueTypeItem);
        // Swapping these reads, with each other or against write's order, would put the value text
        // into title and so on, since nothing in the parcel names the fields.
        personalizationValueTypeItem.title = parcel.readString();
        personalizationValueTypeItem.value = parcel.readString();
        personalizationValueTypeItem.thumbnailUrl = parcel.readString();
        identityMap.put(id, personalizationValueTypeItem);
        return personalizationValueTypeItem;
    }

    public static final Parcelable.Creator<PersonalizationValueTypeItem$$Parcelable> CREATOR = new Parcelable.Creator<PersonalizationValueTypeItem$$Parcelable>() {
        @Override
        public PersonalizationValueTypeItem$$Parcelable createFromParcel(Parcel parcel) {
            return new PersonalizationValueTypeItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PersonalizationValueTypeItem$$Parcelable[] newArray(int size) {
            return new PersonalizationValueTypeItem$$Parcelable[size];
        }
    };
}
