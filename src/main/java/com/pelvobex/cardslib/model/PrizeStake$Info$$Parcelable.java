/*
 * Converts a PrizeStake.Info, made of six public string fields, to and from an Android Parcel. It
 * works either on its own through CREATOR and writeToParcel or nested inside a PrizeStake record.
 * Each record is an identity int from the shared IdentityCollection, followed by the six strings,
 * but only the first time that object is written.
 */
package com.pelvobex.cardslib.model;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class PrizeStake$Info$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.pelvobex.cardslib.model.PrizeStake.Info>
{

  private com.pelvobex.cardslib.model.PrizeStake.Info info$$0;

  public PrizeStake$Info$$Parcelable(com.pelvobex.cardslib.model.PrizeStake.Info info$$0) {
    this.info$$0 = info$$0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
    // A new IdentityCollection per call scopes identity numbers to this parcel.
    write(info$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.cardslib.model.PrizeStake.Info info$$1, android.os.Parcel parcel$$4, int flags, IdentityCollection identityMap$$1) {
    int identity$$1 = identityMap$$1.getKey(info$$1);
    // A value of -1 means not yet written; otherwise only the identity number is emitted, and read
    // returns the instance it already built.
    if (identity$$1 != -1) {
      parcel$$4.writeInt(identity$$1);
    } else {
      // put records the object and returns the identity number that precedes its strings.
      parcel$$4.writeInt(identityMap$$1.put(info$$1));
      // The six strings form a fixed positional sequence, and read takes them back in this same
      // order, so adding or moving a field means changing both methods together.
      parcel$$4.writeString(info$$1.installSc);
      parcel$$4.writeString(info$$1.homeUrl);
      parcel$$4.writeString(info$$1.installPt);
      parcel$$4.writeString(info$$1.installPb);
      parcel$$4.writeString(info$$1.drawerUrl);
      parcel$$4.writeString(info$$1.installFp);
    }
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public com.pelvobex.cardslib.model.PrizeStake.Info getParcel() {
    return info$$0;
  }

  public static final android.os.Parcelable.Creator<com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable>() {
    @Override
    public com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
      return new com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable(read(parcel$$0, new IdentityCollection()));
    }


    @Override
    public com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable[] newArray(int size) {
      // Required by Parcelable.Creator to build typed arrays; the elements start as null.
      return new com.pelvobex.cardslib.model.PrizeStake$Info$$Parcelable[size];
    }
  };

  public static com.pelvobex.cardslib.model.PrizeStake.Info read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$1.readInt();
    // A known identity either returns the built instance or, if it is still reserved, throws
    // because that object is still being built higher up the read chain.
    if (identityMap$$0.containsKey(identity$$0)) {
      if (identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$0.get(identity$$0);
    }
    // The instance is stored under a reserved key before its strings are read.
    int key$$2 = identityMap$$0.reserve();
    com.pelvobex.cardslib.model.PrizeStake.Info info$$2 = new com.pelvobex.cardslib.model.PrizeStake.Info();
    identityMap$$0.put(key$$2, info$$2);
    // The strings must be read in the same order write uses: installSc, homeUrl, installPt,
    // installPb, drawerUrl, installFp.
    info$$2.installSc = parcel$$1.readString();
    info$$2.homeUrl = parcel$$1.readString();
    info$$2.installPt = parcel$$1.readString();
    info$$2.installPb = parcel$$1.readString();
    info$$2.drawerUrl = parcel$$1.readString();
    info$$2.installFp = parcel$$1.readString();
    // Maps the stream's identity number to this instance so later references resolve to it.
    identityMap$$0.put(identity$$0, info$$2);
    com.pelvobex.cardslib.model.PrizeStake.Info info$$1 = info$$2;
    return info$$1;
  }

}
