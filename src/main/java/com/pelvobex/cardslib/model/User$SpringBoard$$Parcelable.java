/*
 * Converts User.SpringBoard, which holds a single result flag, to and from an Android Parcel. It
 * uses the same id-then-fields layout and shared IdentityCollection as the other wrappers, so a
 * springboard reached twice is stored once.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$SpringBoard$$Parcelable implements Parcelable, ParcelWrapper<User.SpringBoard> {
  private User.SpringBoard springBoard$$0;

  public User$SpringBoard$$Parcelable(User.SpringBoard springBoard) {
    springBoard$$0 = springBoard;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(springBoard$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * A springboard already registered is written as its id only. A new one gets an id followed by
   * its flag as 1 or 0.
   */
  public static void write(User.SpringBoard springBoard, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(springBoard);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(springBoard));
      parcel.writeInt(springBoard.result ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public User.SpringBoard getParcel() {
    return springBoard$$0;
  }

  public static final Creator<User$SpringBoard$$Parcelable> CREATOR = new Creator<User$SpringBoard$$Parcelable>() {
    @Override
    public User$SpringBoard$$Parcelable createFromParcel(Parcel parcel) {
      return new User$SpringBoard$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public User$SpringBoard$$Parcelable[] newArray(int size) {
      return new User$SpringBoard$$Parcelable[size];
    }
  };

  /**
   * Returns the existing instance for a known id, and throws for an id that is reserved but not
   * yet finished. Otherwise it builds a new SpringBoard, treating only 1 as true, and binds it to
   * the id read from the parcel.
   */
  public static User.SpringBoard read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (User.SpringBoard) identityMap.get(identity);
      }
    } else {
      int key = identityMap.reserve();
      User.SpringBoard springBoard = new User.SpringBoard();
      identityMap.put(key, springBoard);
      springBoard.result = parcel.readInt() == 1;
      identityMap.put(identity, springBoard);
      return springBoard;
    }
  }
}
