/*
 * Moves an Address into an Android Parcel and back while keeping shared instances shared. write
 * and read must list the ten fields in the same order (country, city, postalcode, name,
 * suggestedName, me, company, street1, street2, state), because a Parcel stores no field names.
 * Each writeToParcel and each CREATOR read starts a fresh IdentityCollection, so sharing is
 * tracked only within one call.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Address$$Parcelable
    implements Parcelable, ParcelWrapper<Address> {
  private Address address$$0;
  public static final Creator<Address$$Parcelable> CREATOR = new Creator<Address$$Parcelable>() {
    @Override public Address$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new com.pelvobex.cardslib.screens.contacts.models.Address$$Parcelable(
              read(parcel, new IdentityCollection())
      );
    }

    @Override public Address$$Parcelable[] newArray(int size) {
      return new Address$$Parcelable[size];
    }
  };
  public Address$$Parcelable(Address address$$2) {
    address$$0 = address$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
    write(address$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.cardslib.screens.contacts.models.Address address$$1, android.os.Parcel parcel$$4, int flags$$1, IdentityCollection identityMap$$0) {
    // An instance already written in this call is sent as its int key alone; a new one gets a
    // fresh key followed by its fields. For example, the same Address written twice gives key plus
    // fields, then the key only.
    int identity$$0 = identityMap$$0.getKey(address$$1);
    if (identity$$0 != -1) {
      parcel$$4.writeInt(identity$$0);
    } else {
      parcel$$4.writeInt(identityMap$$0.put(address$$1));
      parcel$$4.writeString(address$$1.country);
      parcel$$4.writeString(address$$1.city);
      parcel$$4.writeString(address$$1.postalcode);
      parcel$$4.writeString(address$$1.name);
      parcel$$4.writeString(address$$1.suggestedName);
      // The boolean is written as the int 1 or 0, and read maps only 1 back to true.
      parcel$$4.writeInt(address$$1.me ? 1 : 0);
      parcel$$4.writeString(address$$1.company);
      parcel$$4.writeString(address$$1.street1);
      parcel$$4.writeString(address$$1.street2);
      parcel$$4.writeString(address$$1.state);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.cardslib.screens.contacts.models.Address getParcel() {
    return address$$0;
  }

  public static com.pelvobex.cardslib.screens.contacts.models.Address read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$5.readInt();
    // A known key returns the instance already built, so shared references survive. A key that is
    // only reserved means the object is still being built from its own fields, which cannot
    // finish, hence the exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (Address) identityMap$$1.get(identity$$1);
    }
    // The empty object is stored under a reserved key before its fields are read. At the end it is
    // also stored under the key read from the parcel, so later references to that key resolve to
    // it.
    int key$$3 = identityMap$$1.reserve();
    com.pelvobex.cardslib.screens.contacts.models.Address address$$3 = new com.pelvobex.cardslib.screens.contacts.models.Address();
    identityMap$$1.put(key$$3, address$$3);
    address$$3.country = parcel$$5.readString();
    address$$3.city = parcel$$5.readString();
    address$$3.postalcode = parcel$$5.readString();
    address$$3.name = parcel$$5.readString();
    address$$3.suggestedName = parcel$$5.readString();
    address$$3.me = parcel$$5.readInt()==1;
    address$$3.company = parcel$$5.readString();
    address$$3.street1 = parcel$$5.readString();
    address$$3.street2 = parcel$$5.readString();
    address$$3.state = parcel$$5.readString();
    identityMap$$1.put(identity$$1, address$$3);
    return address$$3;
  }
}
