/*
 * Parcels a DeliveryInfo as text followed by title, and read takes them back in the same order, so
 * changing the order on only one side would swap the two strings. A per-operation
 * IdentityCollection lets a repeated instance be written once and afterwards only as its key.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

public class DeliveryInfo$$Parcelable implements Parcelable, ParcelWrapper<DeliveryInfo> {
  private DeliveryInfo deliveryInfo$$0;
  public DeliveryInfo$$Parcelable(DeliveryInfo deliveryInfo$$2) {
    this.deliveryInfo$$0 = deliveryInfo$$2;
  }
  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(deliveryInfo$$0, parcel$$0, flags, new IdentityCollection());
  }
  public static void write(DeliveryInfo deliveryInfo$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // -1 means this is the object's first appearance in this pass.
    int identity$$0 = identityCollection$$0.getKey(deliveryInfo$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);

    } else {
      // The key goes first, then the fields, so read can branch on it.
      parcel$$1.writeInt(identityCollection$$0.put(deliveryInfo$$1));
      parcel$$1.writeString(deliveryInfo$$1.text);
      parcel$$1.writeString(deliveryInfo$$1.title);
    }
  }
  @Override
  public DeliveryInfo getParcel() {
    return deliveryInfo$$0;
  }
  public static DeliveryInfo read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      // A reserved key belongs to an object still being read, so the loop is refused instead of
      // returning a half-filled object.
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DeliveryInfo) identityCollection$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityCollection$$1.reserve();
      DeliveryInfo deliveryInfo$$2 = new DeliveryInfo();
      // The object is registered before its fields are read, which marks it as in progress.
      identityCollection$$1.put(reservation$$0, deliveryInfo$$2);
      // text is read first because write put it first, which is the reverse of the field order in
      // DeliveryInfo.
      deliveryInfo$$2.text = parcel$$2.readString();
      deliveryInfo$$2.title = parcel$$2.readString();
      // Later repeats of this key return this same object.
      identityCollection$$1.put(identity$$1, deliveryInfo$$2);
      return deliveryInfo$$2;
    }
  }
  public static final Parcelable.Creator<DeliveryInfo$$Parcelable> CREATOR = new Parcelable.Creator<DeliveryInfo$$Parcelable>() {
    @Override
    public DeliveryInfo$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new DeliveryInfo$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
    @Override
    public DeliveryInfo$$Parcelable[] newArray(int size) {
      return new DeliveryInfo$$Parcelable[size];
    }
  };
}
