/*
 * Parcels a Recipient as its deliveryEstimate string followed by its int id, and reads them back
 * in that order. As in the other wrappers, a fresh IdentityCollection for each operation means a
 * repeated instance travels as its key only and resolves to the same object on read.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

public class Recipient$$Parcelable implements Parcelable, ParcelWrapper<Recipient> {
  private Recipient recipient$$0;
  public Recipient$$Parcelable(Recipient recipient$$2) {
    this.recipient$$0 = recipient$$2;
  }
  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(recipient$$0, parcel$$0, flags, new IdentityCollection());
  }
  public static void write(Recipient recipient$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // -1 means this recipient is new to this pass.
    int identity$$0 = identityCollection$$0.getKey(recipient$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);

    } else {
      // The key goes first so read can tell a new instance from a repeat.
      parcel$$1.writeInt(identityCollection$$0.put(recipient$$1));
      parcel$$1.writeString(recipient$$1.deliveryEstimate);
      parcel$$1.writeInt(recipient$$1.id);
    }
  }
  @Override
  public Recipient getParcel() {
    return recipient$$0;
  }
  public static Recipient read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      // A reserved key means the recipient is still being built, so reading stops rather than
      // return it.
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Recipient) identityCollection$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityCollection$$1.reserve();
      Recipient recipient$$2 = new Recipient();
      // The empty object is registered before its fields are read.
      identityCollection$$1.put(reservation$$0, recipient$$2);
      recipient$$2.deliveryEstimate = parcel$$2.readString();
      // id is read after the string because it was written after it.
      recipient$$2.id = parcel$$2.readInt();
      // Repeats of this key now resolve to this instance.
      identityCollection$$1.put(identity$$1, recipient$$2);
      return recipient$$2;
    }
  }
  public static final Parcelable.Creator<Recipient$$Parcelable> CREATOR = new Parcelable.Creator<Recipient$$Parcelable>() {
    @Override
    public Recipient$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new Recipient$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
    @Override
    public Recipient$$Parcelable[] newArray(int size) {
      return new Recipient$$Parcelable[size];
    }
  };
}
