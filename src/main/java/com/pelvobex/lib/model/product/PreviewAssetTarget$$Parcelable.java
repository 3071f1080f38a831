/*
 * Copies a PreviewAssetTarget, made up of three strings, into an Android Parcel and rebuilds it
 * from one. The static write and read share an IdentityCollection with the caller, so a target
 * referenced twice in one parcel is written once and read back as one instance. Fields go item_id,
 * x, y in both directions.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PreviewAssetTarget$$Parcelable implements Parcelable, ParcelWrapper<PreviewAssetTarget> {
  private PreviewAssetTarget previewAssetTarget$$0;
  public static final Parcelable.Creator<PreviewAssetTarget$$Parcelable> CREATOR = new Creator<PreviewAssetTarget$$Parcelable>() {
    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public PreviewAssetTarget$$Parcelable createFromParcel(Parcel parcel$$2) {
      // Each top-level read starts a new identity collection, so numbers resolve only within this
      // parcel.
      return new PreviewAssetTarget$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public PreviewAssetTarget$$Parcelable[] newArray(int size) {
      return new PreviewAssetTarget$$Parcelable[size];
    }
  };
  
  @Override
  public PreviewAssetTarget getParcel() {
    return this.previewAssetTarget$$0;
  }

  @SuppressWarnings({
      "unchecked"
  })
  public PreviewAssetTarget$$Parcelable(PreviewAssetTarget previewAssetTarget$$1) {
    this.previewAssetTarget$$0 = previewAssetTarget$$1;
  }

  @Override
  public int describeContents() {
    // Zero means the contents carry no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(previewAssetTarget$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(PreviewAssetTarget previewAssetTarget$$2, Parcel parcel$$0, int flags, IdentityCollection identityCollection$$0) {
    // A result of -1 means the target has not yet been written to this parcel.
    int identity$$1 = identityCollection$$0.getKey(previewAssetTarget$$2);
    if (identity$$1 != -1) {
      // Only the identity is written, and read maps it back to the instance it already built.
      parcel$$0.writeInt(identity$$1);
    } else {
      // The identity comes first, then the three strings in the order read expects.
      parcel$$0.writeInt(identityCollection$$0.put(previewAssetTarget$$2));
      parcel$$0.writeString(previewAssetTarget$$2.item_id);
      parcel$$0.writeString(previewAssetTarget$$2.x);
      parcel$$0.writeString(previewAssetTarget$$2.y);
    }
  }

  public static PreviewAssetTarget read(Parcel parcel$$1, IdentityCollection identityCollection$$1) {
    int identity$$3 = parcel$$1.readInt();
    if (identityCollection$$1.containsKey(identity$$3)) {
      // A still-reserved identity has no finished instance, so reading stops with an exception.
      if (identityCollection$$1.isReserved(identity$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (PreviewAssetTarget) identityCollection$$1.get(identity$$3);
    } else {
      // Reserve and register before the fields are read, matching the other wrappers in this
      // package.
      int nextIdentity$$32 = identityCollection$$1.reserve();
      com.pelvobex.lib.model.product.PreviewAssetTarget previewAssetTarget$$3 = new PreviewAssetTarget();
      identityCollection$$1.put(nextIdentity$$32, previewAssetTarget$$3);
      previewAssetTarget$$3.item_id = parcel$$1.readString();
      previewAssetTarget$$3.x = parcel$$1.readString();
      previewAssetTarget$$3.y = parcel$$1.readString();
      // Also stored under the identity read from the stream, which later back-references use.
      identityCollection$$1.put(identity$$3, previewAssetTarget$$3);
      return previewAssetTarget$$3;
    }
  }
}
