/*
 * Wraps a HelloResponse so it can travel inside an Android Parcel, using Parceler's
 * IdentityCollection to keep object identity. writeToParcel and CREATOR.createFromParcel each
 * start a fresh identity map and delegate to the static write and read. Those two must stay exact
 * mirrors: every field write emits, read takes back in the same order and with the same primitive
 * type. The fields inherited from the base response (reference, success, echo, message) come last
 * in both.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HelloResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.network.model.response.HelloResponse>
{

  /**
   * The wrapped instance; getParcel hands back this same reference.
   */
  private com.pelvobex.lib.network.model.response.HelloResponse helloResponse$$0;

  public static final Parcelable.Creator<HelloResponse$$Parcelable> CREATOR = new Parcelable.Creator<HelloResponse$$Parcelable>()
  {


    @Override
    public com.pelvobex.lib.network.model.response.HelloResponse$$Parcelable createFromParcel(Parcel parcel$$6)
    {
      // Each unparcel gets its own identity map, so shared references are only restored within a
      // single parcel.
      return new com.pelvobex.lib.network.model.response.HelloResponse$$Parcelable(read(parcel$$6, new IdentityCollection()));
    }

    @Override
    public com.pelvobex.lib.network.model.response.HelloResponse$$Parcelable[] newArray(int size)
    {
      return new com.pelvobex.lib.network.model.response.HelloResponse$$Parcelable[size];
    }

  };

  public HelloResponse$$Parcelable(com.pelvobex.lib.network.model.response.HelloResponse helloResponse$$2)
  {
    helloResponse$$0 = helloResponse$$2;
  }


  @Override
  public void writeToParcel(Parcel parcel$$3, int flags)
  {
    // A fresh map here means identity keys start over for every top-level write.
    write(helloResponse$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.lib.network.model.response.HelloResponse helloResponse$$3, Parcel parcel$$5, int flags, IdentityCollection identityMap$$3) {
    // getKey yields -1 for an instance not yet written in this pass; any other value is the key it
    // was already written under.
    int int$$0 = identityMap$$3.getKey(helloResponse$$3);
    if (int$$0 != -1) {
      // Already written, so only the key goes out and read resolves it back to the same object; an
      // instance reached twice has its fields written once, then just its key.
      parcel$$5.writeInt(int$$0);
    } else {
      // put assigns a new key, which precedes the fields so read can register the instance before
      // filling it.
      parcel$$5.writeInt(identityMap$$3.put(helloResponse$$3));
      parcel$$5.writeInt(helloResponse$$3.creditsPerUnitInternational);
      parcel$$5.writeString(helloResponse$$3.cardTemplateUrl);
      parcel$$5.writeString(helloResponse$$3.uid);
      parcel$$5.writeString(helloResponse$$3.videoUrl);
      parcel$$5.writeDouble(helloResponse$$3.price);
      parcel$$5.writeString(helloResponse$$3.action);
      parcel$$5.writeInt(helloResponse$$3.creditsPerUnit);
      parcel$$5.writeString(helloResponse$$3.cardBackTemplateUrl);
      // Booleans travel as int 1 or 0; read treats only 1 as true.
      parcel$$5.writeInt(helloResponse$$3.isAuthenticated ? 1 : 0);
      parcel$$5.writeInt(helloResponse$$3.cardTemplateHideProfileImage ? 1 : 0);
      parcel$$5.writeDouble(helloResponse$$3.priceInternational);
      parcel$$5.writeString(helloResponse$$3.currentVersion);
      parcel$$5.writeString(helloResponse$$3.reference);
      parcel$$5.writeInt(helloResponse$$3.success ? 1 : 0);
      parcel$$5.writeString(helloResponse$$3.echo);
      parcel$$5.writeString(helloResponse$$3.message);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public com.pelvobex.lib.network.model.response.HelloResponse getParcel() {
    return helloResponse$$0;
  }

  /**
   * Reads the leading key first, then either reuses a known instance or builds a new one from the
   * fields that follow.
   */
  public static com.pelvobex.lib.network.model.response.HelloResponse read(Parcel parcel$$7, IdentityCollection identityMap$$5) {
    int int$$1 = parcel$$7.readInt();
    if (identityMap$$5.containsKey(int$$1)) {
      // A key that is present but only reserved belongs to an instance still being built, so
      // returning it would hand out a half-filled object; it throws instead.
      if(identityMap$$5.isReserved(int$$1))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.pelvobex.lib.network.model.response.HelloResponse) identityMap$$5.get(int$$1);
    } else {
      // Reserves a slot and stores the empty instance before reading any field, so nested reads
      // that reach the same identity can find it.
      int int$$2 = identityMap$$5.reserve();
      com.pelvobex.lib.network.model.response.HelloResponse helloResponse$$7 = new com.pelvobex.lib.network.model.response.HelloResponse();
      identityMap$$5.put(int$$2, helloResponse$$7);
      // Field order here must match write exactly; a swapped line would shift every later value to
      // the wrong field.
      helloResponse$$7.creditsPerUnitInternational = parcel$$7.readInt();
      helloResponse$$7.cardTemplateUrl = parcel$$7.readString();
      helloResponse$$7.uid = parcel$$7.readString();
      helloResponse$$7.videoUrl = parcel$$7.readString();
      helloResponse$$7.price = parcel$$7.readDouble();
      helloResponse$$7.action = parcel$$7.readString();
      helloResponse$$7.creditsPerUnit = parcel$$7.readInt();
      helloResponse$$7.cardBackTemplateUrl = parcel$$7.readString();
      helloResponse$$7.isAuthenticated = parcel$$7.readInt() == 1;
      helloResponse$$7.cardTemplateHideProfileImage = parcel$$7.readInt() == 1;
      helloResponse$$7.priceInternational = parcel$$7.readDouble();
      helloResponse$$7.currentVersion = parcel$$7.readString();
      helloResponse$$7.reference = parcel$$7.readString();
      helloResponse$$7.success = parcel$$7.readInt() == 1;
      helloResponse$$7.echo = parcel$$7.readString();
      helloResponse$$7.message = parcel$$7.readString();
      com.pelvobex.lib.network.model.response.HelloResponse helloResponse$$6 = helloResponse$$7;
      // Registers the finished instance under the key taken from the parcel, so later occurrences
      // of that key return it.
      identityMap$$5.put(int$$1, helloResponse$$6);
      return helloResponse$$6;
    }
  }

}
