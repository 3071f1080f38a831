/*
 * Lets a SpringBoardData.CrossProductInfo travel in an Android Parcel by writing three strings and
 * a boolean, then its nested FreeNumMulty, and reading them back in that order. write and read
 * take their IdentityCollection from the caller. When the SpringBoardData wrapper calls them, this
 * object's key therefore comes from the same numbering as its parent's.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class SpringBoardData$CrossProductInfo$$Parcelable implements Parcelable, ParcelWrapper<SpringBoardData.CrossProductInfo> {
  private SpringBoardData.CrossProductInfo crossProductInfo$$0;

  public SpringBoardData$CrossProductInfo$$Parcelable(SpringBoardData.CrossProductInfo crossProductInfo$$2) {
    crossProductInfo$$0 = crossProductInfo$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new IdentityCollection per call means repeated instances are only collapsed inside this single write.
    write(crossProductInfo$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written with this collection produces only its key. Otherwise put assigns
   * a new key, which is written before the fields.
   */
  public static void write(SpringBoardData.CrossProductInfo crossProductInfo$$1, Parcel parcel$$1, int flags, IdentityCollection identitySet$$0) {
    int identity$$0 = identitySet$$0.getKey(crossProductInfo$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identitySet$$0.put(crossProductInfo$$1));

        // isCustomerPt is written before result and isCustomerPb, not in declaration order. read
        // follows this exact order, so both sides must change together.
        parcel$$1.writeString(crossProductInfo$$1.isCustomerPt);
        parcel$$1.writeInt(crossProductInfo$$1.result ? 1 : 0);
        parcel$$1.writeString(crossProductInfo$$1.isCustomerPb);
        parcel$$1.writeString(crossProductInfo$$1.isCustomerFp);

      // Written last, after all of this object's own fields, so read fills freeNumMulty only after
      // the three strings and the boolean.
      SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable.write(crossProductInfo$$1.freeNumMulty, parcel$$1, flags, identitySet$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public SpringBoardData.CrossProductInfo getParcel() {
    return crossProductInfo$$0;
  }

  public static final Parcelable.Creator<SpringBoardData$CrossProductInfo$$Parcelable> CREATOR = new Parcelable.Creator<SpringBoardData$CrossProductInfo$$Parcelable>() {
    @Override
    public SpringBoardData$CrossProductInfo$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new SpringBoardData$CrossProductInfo$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public SpringBoardData$CrossProductInfo$$Parcelable[] newArray(int size) {
      return new SpringBoardData$CrossProductInfo$$Parcelable[size];
    }
  };

  public static SpringBoardData.CrossProductInfo read(Parcel parcel$$3, IdentityCollection identitySet$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identitySet$$1.containsKey(identity$$1)) {
      if (identitySet$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SpringBoardData.CrossProductInfo) identitySet$$1.get(identity$$1);
    }
    // The new instance is stored under a reserved key before any field is read. A nested read that
    // points back to it then finds this object rather than building a second one.
    int key$$0 = identitySet$$1.reserve();
    SpringBoardData.CrossProductInfo crossProductInfo$$2 = new SpringBoardData.CrossProductInfo();
    identitySet$$1.put(key$$0, crossProductInfo$$2);

      crossProductInfo$$2.isCustomerPt = parcel$$3.readString();
      crossProductInfo$$2.result = parcel$$3.readInt() == 1;
      crossProductInfo$$2.isCustomerPb = parcel$$3.readString();
      crossProductInfo$$2.isCustomerFp = parcel$$3.readString();

    crossProductInfo$$2.freeNumMulty = SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable.read(parcel$$3, identitySet$$1);
    // Storing it under the key read from the parcel as well lets later back-references carrying
    // that key resolve to this instance.
    identitySet$$1.put(identity$$1, crossProductInfo$$2);
    return crossProductInfo$$2;
  }


}
