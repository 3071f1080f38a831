/*
 * Puts a Subproduct into an Android Parcel as an identity key followed by seven fields, six
 * strings and an int id, and reads them back in the same fixed order. A shared IdentityCollection
 * records each object written or read, so a second sight of the same instance is reduced to its
 * key. The static write and read are public, so they can run within another object's pass.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subproduct$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.orderhistory.Subproduct>
{

  private com.pelvobex.lib.model.orderhistory.Subproduct subproduct$$0;

  public Subproduct$$Parcelable(com.pelvobex.lib.model.orderhistory.Subproduct p) {
    subproduct$$0 = p;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(subproduct$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.lib.model.orderhistory.Subproduct p, Parcel parcel, int parcelableFlags, IdentityCollection identities) {
    int key = identities.getKey(p);
    if (key != -1) {
      parcel.writeInt(key);
      return;
    }
    // put returns the new key, which read later uses to find this object; the fields follow in the
    // order read expects.
    parcel.writeInt(identities.put(p));
    parcel.writeString(p.dtCreated);
    parcel.writeString(p.previewUrl);
    parcel.writeString(p.price);
    parcel.writeString(p.name);
    parcel.writeInt(p.id);
    parcel.writeString(p.portrait);
    parcel.writeString(p.thumbUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.lib.model.orderhistory.Subproduct getParcel() {
    return subproduct$$0;
  }

  /**
   * Mirrors write: dtCreated, previewUrl, price, name, id, portrait, thumbUrl. A known id returns
   * the earlier instance, and an id still only reserved throws, since no object exists yet for it.
   */
  public static com.pelvobex.lib.model.orderhistory.Subproduct read(Parcel parcel, IdentityCollection identities) {
    int id = parcel.readInt();
    if (identities.containsKey(id)) {
      if (identities.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.pelvobex.lib.model.orderhistory.Subproduct) identities.get(id);
    }
    int key = identities.reserve();
    com.pelvobex.lib.model.orderhistory.Subproduct subproduct = new com.pelvobex.lib.model.orderhistory.Subproduct();
    identities.put(key, subproduct);
    subproduct.dtCreated = parcel.readString();
    subproduct.previewUrl = parcel.readString();
    subproduct.price = parcel.readString();
    subproduct.name = parcel.readString();
    subproduct.id = parcel.readInt();
    subproduct.portrait = parcel.readString();
    subproduct.thumbUrl = parcel.readString();
    identities.put(id, subproduct);
    return subproduct;
  }

  /**
   * The static Creator Android uses to rebuild the wrapper, each time with a fresh identity table.
   */
  public static final android.os.Parcelable.Creator<com.pelvobex.lib.model.orderhistory.Subproduct$$Parcelable> CREATOR = new Creator<com.pelvobex.lib.model.orderhistory.Subproduct$$Parcelable>() {


    @Override
    public com.pelvobex.lib.model.orderhistory.Subproduct$$Parcelable createFromParcel(Parcel parcel) {
      return new com.pelvobex.lib.model.orderhistory.Subproduct$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.pelvobex.lib.model.orderhistory.Subproduct$$Parcelable[] newArray(int size) {
      return new com.pelvobex.lib.model.orderhistory.Subproduct$$Parcelable[size];
    }
  };
}
