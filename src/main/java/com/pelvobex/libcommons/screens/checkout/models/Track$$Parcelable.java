/*
 * Parcels a Track, whose only state is the revenue flag, stored as 1 or 0 after the identity key.
 * A fresh IdentityCollection for each write or read means a repeated instance travels as its key
 * alone and comes back as the same object.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

public class Track$$Parcelable implements Parcelable, ParcelWrapper<Track> {
  private Track track$$0;
  public Track$$Parcelable(Track track$$2) {
    this.track$$0 = track$$2;
  }
  @Override
  public int describeContents() {
    return 0;
  }
  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(track$$0, parcel$$0, flags, new IdentityCollection());
  }
  public static void write(Track track$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // -1 means this is the Track's first appearance in this pass.
    int identity$$0 = identityCollection$$0.getKey(track$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);

    } else {
      // The key comes first and the flag second, and read expects that order.
      parcel$$1.writeInt(identityCollection$$0.put(track$$1));
      parcel$$1.writeInt(track$$1.revenue ? 1:0);
    }
  }
  @Override
  public Track getParcel() {
    return track$$0;
  }
  public static Track read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      // A reserved key belongs to a Track still being read, so reading stops.
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Track) identityCollection$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityCollection$$1.reserve();
      Track track$$2 = new Track();
      // The empty object is registered before its flag is read.
      identityCollection$$1.put(reservation$$0, track$$2);
      // Only 1 reads as true.
      boolean revenue$$2 = parcel$$2.readInt() == 1;
      track$$2.revenue = revenue$$2;
      // Later repeats of this key return this instance.
      identityCollection$$1.put(identity$$1, track$$2);
      return track$$2;
    }
  }
  public static final Parcelable.Creator<Track$$Parcelable> CREATOR = new Parcelable.Creator<Track$$Parcelable>() {
    @Override
    public Track$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new Track$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
    @Override
    public Track$$Parcelable[] newArray(int size) {
      return new Track$$Parcelable[size];
    }
  };
}
