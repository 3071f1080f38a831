/*
 * Converts a PrizeStake to and from an Android Parcel. The stream holds an identity int, then the
 * result flag as 1 or 0, then the nested Info record, which PrizeStake$Info$$Parcelable writes and
 * reads using the same IdentityCollection. The read side recreates the object with its no-argument
 * constructor and fills its package-private fields directly, in the same order write emitted them.
 */
package com.pelvobex.cardslib.model;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class PrizeStake$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.pelvobex.cardslib.model.PrizeStake>
{

  private com.pelvobex.cardslib.model.PrizeStake prizeStake$$0;

  public PrizeStake$$Parcelable(com.pelvobex.cardslib.model.PrizeStake prizeStake$$0) {
    this.prizeStake$$0 = prizeStake$$0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    // A fresh IdentityCollection limits repeat detection to this one parcel write.
    write(prizeStake$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.cardslib.model.PrizeStake prizeStake$$1, android.os.Parcel parcel$$2, int flags, IdentityCollection identityMap$$1) {
    int identity$$1 = identityMap$$1.getKey(prizeStake$$1);
    // A repeat object is written only as its identity number.
    if (identity$$1 != -1) {
      parcel$$2.writeInt(identity$$1);
    } else {
      // Registering the object before writing its fields lets any nested reference back to it
      // resolve to this number.
      parcel$$2.writeInt(identityMap$$1.put(prizeStake$$1));
      // The flag is encoded as 1 for true and 0 for false.
      parcel$$2.writeInt(prizeStake$$1.result ? 1 : 0);
      // The Info record is written inline right after the flag, so read must take the flag first
      // and then call the Info reader.
      com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable.write(prizeStake$$1.info, parcel$$2, flags, identityMap$$1);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.cardslib.model.PrizeStake getParcel() {
    return prizeStake$$0;
  }

  public static final android.os.Parcelable.Creator<com.pelvobex.cardslib.model.PrizeStake$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.pelvobex.cardslib.model.PrizeStake$$Parcelable>() {
    @Override
    public com.pelvobex.cardslib.model.PrizeStake$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
      return new com.pelvobex.cardslib.model.PrizeStake$$Parcelable(read(parcel$$0, new IdentityCollection()));
    }


    @Override
    public com.pelvobex.cardslib.model.PrizeStake$$Parcelable[] newArray(int size) {
      return new com.pelvobex.cardslib.model.PrizeStake$$Parcelable[size];
    }
  };

  public static com.pelvobex.cardslib.model.PrizeStake read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$1.readInt();
    // A reserved identity signals an object still being built higher up, so the read throws; a
    // finished one returns the shared instance.
    if (identityMap$$0.containsKey(identity$$0)) {
      if (identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$0.get(identity$$0);
    }
    // The instance is stored under a reserved key before its fields are read.
    int key$$2 = identityMap$$0.reserve();
    com.pelvobex.cardslib.model.PrizeStake prizeStake$$2 = new com.pelvobex.cardslib.model.PrizeStake();
    identityMap$$0.put(key$$2, prizeStake$$2);
    // Only exactly 1 reads as true.
    prizeStake$$2.result = parcel$$1.readInt() == 1;
    // The Info reader consumes exactly the identity int and strings that the Info writer produced
    // at this position.
    prizeStake$$2.info = com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable.read(parcel$$1, identityMap$$0);
    // Binds the stream's identity number to this instance for later references.
    identityMap$$0.put(identity$$0, prizeStake$$2);
    com.pelvobex.cardslib.model.PrizeStake prizeStake$$1 = prizeStake$$2;
    return prizeStake$$1;
  }

}
