/*
 * Parcels and unparcels an FpgBucks object through Parceler's IdentityCollection, either on its
 * own or nested inside the checkout response wrappers through the static write and read. write
 * emits an identity key, then the fields in a fixed order: redeem banner, balance, free-shipping
 * flag and countdown, reward, expiration and issued strings, and earn banner. read consumes that
 * same order. Both Free banners go through the shared identity map, so one Free object used for
 * both comes back as one object.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Free$$Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class FpgBucks$$Parcelable
    implements Parcelable, ParcelWrapper<FpgBucks>
{

  /**
   * The wrapped object, set once in the constructor.
   */
  private FpgBucks fpgBucks$$0;
  /**
   * Each createFromParcel starts with a new IdentityCollection.
   */
  public static final Parcelable.Creator<FpgBucks$$Parcelable> CREATOR = new Parcelable.Creator<FpgBucks$$Parcelable>()
  {


    @Override
    public FpgBucks$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      // Rebuilds through the static read with a new collection, then wraps the result.
      return new FpgBucks$$Parcelable(FpgBucks$$Parcelable.read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public FpgBucks$$Parcelable[] newArray(int size)
    {
      return new FpgBucks$$Parcelable[size] ;
    }

  }
  ;

  public FpgBucks$$Parcelable(FpgBucks fpgbucks$$2) {
    this.fpgBucks$$0 = fpgbucks$$2;
  }

  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return  0;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts with a new IdentityCollection.
    write(fpgBucks$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * The checkout response wrappers call this directly with their own identity map, so an FpgBucks
   * reached twice in one parcel is written in full once.
   */
  public static void write(FpgBucks fpgbucks$$3, Parcel parcel$$3, int flags, IdentityCollection identitymap$$2) {
    int identity$$2 = identitymap$$2 .getKey(fpgbucks$$3);
    // -1 means this object has not been seen in this pass.
    if (identity$$2 != -1) {
      // Seen before, so only its key is written.
      parcel$$3 .writeInt(identity$$2);
    } else {
      // The new key is written before the fields, and read takes it as this record's identity.
      parcel$$3 .writeInt(identitymap$$2 .put(fpgbucks$$3));
      // bannerRedeem is written first and bannerEarn last, not in declaration order, and read
      // follows the same order; if both fields hold the same Free, the later bannerEarn write
      // emits only its key.
      Free$$Parcelable.write( fpgbucks$$3 .getBannerRedeem(), parcel$$3, flags, identitymap$$2);
      parcel$$3 .writeInt( fpgbucks$$3 .getBalance());
      // true becomes 1 and false becomes 0.
      parcel$$3 .writeInt( fpgbucks$$3 .getEligibleFreeShipping() ? 1 : 0);
      // The countdown is written as a plain int with no range check.
      parcel$$3 .writeInt( fpgbucks$$3 .getEligibleFreeShippingCountdownSeconds());
      GiftBucksReward$$Parcelable.write( fpgbucks$$3 .getGiftBucksReward(), parcel$$3, flags, identitymap$$2);
      parcel$$3 .writeString( fpgbucks$$3 .getExpiration());
      parcel$$3 .writeString( fpgbucks$$3 .getIssued());
      Free$$Parcelable.write( fpgbucks$$3 .getBannerEarn(), parcel$$3, flags, identitymap$$2);
    }
  }

  public FpgBucks getParcel() {
    // Returns the wrapped instance.
    return fpgBucks$$0;
  }

  /**
   * Reads one FpgBucks at the current parcel position, sharing identitymap$$3 with nested reads.
   */
  public static FpgBucks read(Parcel parcel$$5, IdentityCollection identitymap$$3) {
    int identity$$3 = parcel$$5 .readInt();
    if (identitymap$$3 .containsKey(identity$$3)) {
      // A reserved key means this object is still being built higher in the call chain, which is a
      // loop, so the code throws.
      if (identitymap$$3 .isReserved(identity$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // The earlier instance is returned and nothing more is consumed.
      return ((FpgBucks) identitymap$$3 .get(identity$$3));
    }
    // The empty instance is registered before its fields are read, so back-references to it can
    // resolve.
    int key$$0 = identitymap$$3 .reserve();
    FpgBucks fpgbucks$$1  = new FpgBucks ();
    identitymap$$3 .put(key$$0, (Object) fpgbucks$$1 );
    // The field-name strings must match FpgBucks's private fields; a rename fails only at runtime.
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "bannerRedeem", Free$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "balance", parcel$$5 .readInt());
    // Only 1 means true, mirroring write.
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "eligibleFreeShipping", parcel$$5 .readInt()==1);
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "eligibleFreeShippingCountdownSeconds", parcel$$5 .readInt());
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "giftBucksReward", GiftBucksReward$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "expiration", parcel$$5 .readString());
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "issued", parcel$$5 .readString());
    InjectionUtil.setField(FpgBucks .class, fpgbucks$$1 , "bannerEarn", Free$$Parcelable.read(parcel$$5 , identitymap$$3));
    // Final registration under the key read from the parcel.
    identitymap$$3 .put(identity$$3, (Object) fpgbucks$$1 );
    return fpgbucks$$1;
  }

}
