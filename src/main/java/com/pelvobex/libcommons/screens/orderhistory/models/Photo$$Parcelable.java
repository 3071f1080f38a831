/*
 * Wraps a Photo so Android can pass it in a Parcel, using the org.parceler identity scheme: each
 * instance is written as an integer key, followed by its two strings only the first time it
 * appears. Reading mirrors this, so a Photo referenced twice in one parcel comes back as one
 * shared object.
 */
package com.pelvobex.libcommons.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Photo$$Parcelable implements Parcelable, ParcelWrapper<Photo> {
  private Photo photo;

  public Photo$$Parcelable(Photo photo) {
    this.photo = photo;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A fresh IdentityCollection per top-level write means keys are shared only within this one
    // parcel.
    write(photo, parcel, flags, new IdentityCollection());
  }

  public static void write(Photo photo, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(photo);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the next key; the field order photoUrl then placement must match read below.
      parcel.writeInt(identityCollection.put(photo));
      parcel.writeString(photo.photoUrl);
      parcel.writeString(photo.placement);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Photo getParcel() {
    return photo;
  }

  public static final Parcelable.Creator<Photo$$Parcelable> CREATOR = new Creator<Photo$$Parcelable>() {
    @Override public Photo$$Parcelable[] newArray(int size) {
      return new Photo$$Parcelable[size];
    }

    @Override public Photo$$Parcelable createFromParcel(Parcel parcel) {
      return new Photo$$Parcelable(read(parcel, new IdentityCollection()));
    }
  };

  public static Photo read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    // A known key means an earlier read already produced this Photo, or one that is still being
    // built.
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((Photo) identityCollection.get(identity));
    }
    int reservedId = identityCollection.reserve();
    Photo photo = new Photo();
    identityCollection.put(reservedId, photo);
    photo.photoUrl = parcel.readString();
    photo.placement = parcel.readString();
    identityCollection.put(identity, photo);
    return photo;
  }
}
