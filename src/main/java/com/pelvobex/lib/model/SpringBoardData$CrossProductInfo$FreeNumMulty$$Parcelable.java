/*
 * Lets a SpringBoardData.CrossProductInfo.FreeNumMulty travel in an Android Parcel as an identity
 * key followed by three strings: pb, pt and fp, in that order. It is the innermost level of the
 * SpringBoardData tree and calls no other wrapper. The CrossProductInfo wrapper passes its own
 * IdentityCollection into write and read, which keeps keys consistent across the tree.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable implements Parcelable, ParcelWrapper<SpringBoardData.CrossProductInfo.FreeNumMulty> {
  private SpringBoardData.CrossProductInfo.FreeNumMulty freeNumMulty$$0;

  public SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable(SpringBoardData.CrossProductInfo.FreeNumMulty freeNumMulty$$2) {
    freeNumMulty$$0 = freeNumMulty$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each call starts a new IdentityCollection, so identity keys are matched only within this one parcel.
    write(freeNumMulty$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * For example, if one FreeNumMulty were written twice with the same collection, the first call
   * would emit a new key and three strings, and the second would emit only that key.
   */
  public static void write(SpringBoardData.CrossProductInfo.FreeNumMulty freeNumMulty$$1, Parcel parcel$$1, int flags, IdentityCollection identitySet$$0) {
    int identity$$0 = identitySet$$0.getKey(freeNumMulty$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identitySet$$0.put(freeNumMulty$$1));

        // Each string may be null, since Parcel.writeString encodes null and readString returns it
        // as null.
        parcel$$1.writeString(freeNumMulty$$1.pb);
        parcel$$1.writeString(freeNumMulty$$1.pt);
        parcel$$1.writeString(freeNumMulty$$1.fp);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public SpringBoardData.CrossProductInfo.FreeNumMulty getParcel() {
    return freeNumMulty$$0;
  }

  public static final Parcelable.Creator<SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable> CREATOR = new Parcelable.Creator<SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable>() {
    @Override
    public SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable[] newArray(int size) {
      return new SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable[size];
    }
  };

  public static SpringBoardData.CrossProductInfo.FreeNumMulty read(Parcel parcel$$3, IdentityCollection identitySet$$1) {
    int identity$$1 = parcel$$3.readInt();
    // A known key short-circuits. If it is reserved, the object is still being built and this
    // throws; otherwise the instance already built is returned without reading any more of the
    // parcel.
    if (identitySet$$1.containsKey(identity$$1)) {
      if (identitySet$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SpringBoardData.CrossProductInfo.FreeNumMulty) identitySet$$1.get(identity$$1);
    }
    int key$$0 = identitySet$$1.reserve();
    SpringBoardData.CrossProductInfo.FreeNumMulty freeNumMulty$$2 = new SpringBoardData.CrossProductInfo.FreeNumMulty();
    identitySet$$1.put(key$$0, freeNumMulty$$2);

      // Read in the same pb, pt, fp order that write used; swapping either side silently swaps the
      // values.
      freeNumMulty$$2.pb = parcel$$3.readString();
      freeNumMulty$$2.pt = parcel$$3.readString();
      freeNumMulty$$2.fp = parcel$$3.readString();

    identitySet$$1.put(identity$$1, freeNumMulty$$2);
    return freeNumMulty$$2;
  }


}
