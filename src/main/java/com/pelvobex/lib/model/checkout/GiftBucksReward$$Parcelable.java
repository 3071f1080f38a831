/*
 * Converts a GiftBucksReward to and from an Android Parcel through the Parceler library's wrapper
 * contract. writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to
 * the static write and read. Other wrappers can call those two with a shared collection, so the
 * same instance is written once and later referenced only by its id. Fields go out as amount, a
 * 1/0 int for forThisOrder, then expiration, and read takes them back in that same order, so the
 * two methods must change together.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftBucksReward$$Parcelable
    implements Parcelable, ParcelWrapper<GiftBucksReward> {
  private GiftBucksReward giftBucksReward;

  public GiftBucksReward$$Parcelable(GiftBucksReward giftBucksReward) {
    this.giftBucksReward = giftBucksReward;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(giftBucksReward, parcel, flags, new IdentityCollection());
  }

  public static void write(GiftBucksReward giftBucksReward, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance that was already written is stored only as a reference to its id
    int identity = identityMap.getKey(giftBucksReward);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(giftBucksReward));
      parcel.writeInt(giftBucksReward.amount);
      // The boolean is stored as an int, and read maps only 1 back to true, so any other value
      // becomes false.
      parcel.writeInt(giftBucksReward.forThisOrder ? 1 : 0);
      parcel.writeLong(giftBucksReward.expiration);
    }
  }

  @Override
  public GiftBucksReward getParcel() {
    return giftBucksReward;
  }

  public static GiftBucksReward read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (GiftBucksReward) identityMap.get(identity);
    }
    // The id is reserved before the fields are filled, so a nested read that points back to this
    // object while it is still being built is caught as a loop rather than returned half-made.
    int reservedId = identityMap.reserve();
    GiftBucksReward giftBucksReward;
    giftBucksReward = new GiftBucksReward();
    identityMap.put(reservedId, giftBucksReward);
    giftBucksReward.amount = parcel.readInt();
    giftBucksReward.forThisOrder = parcel.readInt() == 1;
    giftBucksReward.expiration = parcel.readLong();
    // The instance is also stored under the id read from the parcel, so a later reference to that
    // id in the same parcel returns this same object.
    identityMap.put(identity, giftBucksReward);
    return giftBucksReward;
  }

  public static final Parcelable.Creator<GiftBucksReward$$Parcelable> CREATOR = new Creator<GiftBucksReward$$Parcelable>() {
    @Override
    public GiftBucksReward$$Parcelable createFromParcel(Parcel parcel) {
      return new GiftBucksReward$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public GiftBucksReward$$Parcelable[] newArray(int size) {
      return new GiftBucksReward$$Parcelable[size];
    }
  };
}
