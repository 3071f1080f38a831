/*
 * Parceler wrapper that writes a BulkOption's ten fields into an Android Parcel and rebuilds the
 * object through CREATOR. write and read keep an IdentityCollection, so when several writes share
 * one collection, an object met again is written only as its integer key; each writeToParcel and
 * createFromParcel call starts a fresh collection. The field order in write must match read
 * exactly, since a Parcel carries no field names.
 */
package com.pelvobex.cardslib.screens.bulk;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BulkOption$$Parcelable implements Parcelable, ParcelWrapper<BulkOption> {
  private BulkOption bulkOption;

  public BulkOption$$Parcelable(BulkOption bulkOption) {
    this.bulkOption = bulkOption;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(bulkOption, parcel, flags, new IdentityCollection());
  }

  public static void write(BulkOption bulkOption, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this instance has not yet been written with this collection; otherwise only its key
    // goes into the parcel.
    int identity = identityMap.getKey(bulkOption);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The new key is written first, then the fields in the order read expects.
      parcel.writeInt(identityMap.put(bulkOption));
      parcel.writeDouble(bulkOption.discountPercentage);
      parcel.writeDouble(bulkOption.total);
      parcel.writeString(bulkOption.discountName);
      parcel.writeString(bulkOption.discountCode);
      parcel.writeInt(bulkOption.cardCount);
      parcel.writeDouble(bulkOption.totalPre);
      parcel.writeInt(bulkOption.creditCount);
      parcel.writeString(bulkOption.discountAmount);
      parcel.writeString(bulkOption.type);
      parcel.writeString(bulkOption.discountText);
    }
  }

  @Override
  public BulkOption getParcel() {
    return bulkOption;
  }

  /**
   * Mirror of write: an identity already in the map returns the instance rebuilt earlier, so
   * shared references stay one object.
   */
  public static BulkOption read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (BulkOption) identityMap.get(identity);
    }
    BulkOption bulkOption = new BulkOption();
    // The instance is registered under a reserved key before its fields are read, so meeting that
    // reserved identity again means the object is still being built, and the check above throws.
    int key = identityMap.reserve();
    identityMap.put(key, bulkOption);
    bulkOption.discountPercentage = parcel.readDouble();
    bulkOption.total = parcel.readDouble();
    bulkOption.discountName = parcel.readString();
    bulkOption.discountCode = parcel.readString();
    bulkOption.cardCount = parcel.readInt();
    bulkOption.totalPre = parcel.readDouble();
    bulkOption.creditCount = parcel.readInt();
    bulkOption.discountAmount = parcel.readString();
    bulkOption.type = parcel.readString();
    bulkOption.discountText = parcel.readString();
    // Stored again under the identity taken from the parcel, so later back-references resolve to
    // this instance.
    identityMap.put(identity, bulkOption);
    return bulkOption;
  }

  public static final Parcelable.Creator<BulkOption$$Parcelable> CREATOR = new Parcelable.Creator<BulkOption$$Parcelable>() {
    @Override
    public BulkOption$$Parcelable createFromParcel(Parcel parcel) {
      return new BulkOption$$Parcelable(BulkOption$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public BulkOption$$Parcelable[] newArray(int size) {
      return new BulkOption$$Parcelable[size];
    }
  };
}
