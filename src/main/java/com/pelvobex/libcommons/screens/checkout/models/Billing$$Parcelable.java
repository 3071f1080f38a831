/*
 * Parcels a Billing as ccType, lastfour, haveBillinginfo, id and gateway, in that order on both
 * the write side and the read side. A shared IdentityCollection, started fresh by writeToParcel
 * and by CREATOR, means a repeated instance travels as just its key, and read returns the same
 * object for it.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

public class Billing$$Parcelable implements Parcelable, ParcelWrapper<Billing> {
  private Billing billing$$0;
  public Billing$$Parcelable(Billing billing$$2) {
    this.billing$$0 = billing$$2;
  }
  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(billing$$0, parcel$$0, flags, new IdentityCollection());
  }
  public static void write(Billing billing$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // -1 means this Billing has not been written yet in this pass.
    int identity$$0 = identityCollection$$0.getKey(billing$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);

    } else {
      // The key from put goes first so read can tell a new instance from a repeat.
      parcel$$1.writeInt(identityCollection$$0.put(billing$$1));
      parcel$$1.writeString(billing$$1.ccType);
      parcel$$1.writeString(billing$$1.lastfour);
      // haveBillinginfo is stored as 1 or 0.
      parcel$$1.writeInt(billing$$1.haveBillinginfo ? 1:0);
      parcel$$1.writeString(billing$$1.id);
      parcel$$1.writeString(billing$$1.gateway);
    }
  }
  @Override
  public Billing getParcel() {
    return billing$$0;
  }
  public static Billing read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      // A reserved key means the Billing is still being filled, so reading stops rather than
      // return a partial object.
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Billing) identityCollection$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityCollection$$1.reserve();
      Billing billing$$2 = new Billing();
      // Storing the empty object under the reserved key marks it as in progress.
      identityCollection$$1.put(reservation$$0, billing$$2);
      billing$$2.ccType = parcel$$2.readString();
      billing$$2.lastfour = parcel$$2.readString();
      // Only 1 reads as true.
      boolean haveBillinginfo$$4 = parcel$$2.readInt() == 1;
      billing$$2.haveBillinginfo = haveBillinginfo$$4;
      billing$$2.id = parcel$$2.readString();
      billing$$2.gateway = parcel$$2.readString();
      // Filed under the parcel's key so that later repeats resolve to this instance.
      identityCollection$$1.put(identity$$1, billing$$2);
      return billing$$2;
    }
  }
  public static final Parcelable.Creator<Billing$$Parcelable> CREATOR = new Parcelable.Creator<Billing$$Parcelable>() {
    @Override
    public Billing$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new Billing$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
    @Override
    public Billing$$Parcelable[] newArray(int size) {
      return new Billing$$Parcelable[size];
    }
  };
}
