/*
 * Copies a PreviewAsset into an Android Parcel and rebuilds it from one. CREATOR and writeToParcel
 * each start a fresh IdentityCollection, and the static write and read pass it on to
 * PreviewAssetTarget$$Parcelable for each target. An object already written is sent only as its
 * identity number. write and read must keep the same field order: caption, type, targets, url.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PreviewAsset$$Parcelable implements Parcelable, ParcelWrapper<PreviewAsset> {
  private PreviewAsset previewAsset$$0;
  public static final Parcelable.Creator<PreviewAsset$$Parcelable> CREATOR = new Creator<PreviewAsset$$Parcelable>() {
    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public PreviewAsset$$Parcelable createFromParcel(Parcel parcel$$2) {
      // A fresh collection per top-level read matches the fresh one used in writeToParcel.
      return new PreviewAsset$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public PreviewAsset$$Parcelable[] newArray(int size) {
      return new PreviewAsset$$Parcelable[size];
    }
  };
  
  @Override
  public PreviewAsset getParcel() {
    return this.previewAsset$$0;
  }

  @SuppressWarnings({
      "unchecked"
  })
  public PreviewAsset$$Parcelable(PreviewAsset previewAsset$$1) {
    this.previewAsset$$0 = previewAsset$$1;
  }

  @Override
  public int describeContents() {
    // Zero means the contents carry no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(previewAsset$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(PreviewAsset previewAsset$$2, Parcel parcel$$0, int flags, IdentityCollection identityCollection$$0) {
    // A result of -1 means the asset is new to this parcel; any other value is its earlier
    // identity.
    int identity$$1 = identityCollection$$0.getKey(previewAsset$$2);
    if (identity$$1 != -1) {
      parcel$$0.writeInt(identity$$1);
    } else {
      // The new identity comes before the fields so that read can register the instance first.
      parcel$$0.writeInt(identityCollection$$0.put(previewAsset$$2));
      parcel$$0.writeString(previewAsset$$2.caption);
      parcel$$0.writeString(previewAsset$$2.type);
      // A null target list is written as -1, so it is not confused with an empty list, which is
      // written as 0.
      if (previewAsset$$2.targets == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(previewAsset$$2.targets.size());
        for (PreviewAssetTarget previewAssetTarget$$0 : previewAsset$$2.targets) {
          PreviewAssetTarget$$Parcelable.write(previewAssetTarget$$0, parcel$$0, flags, identityCollection$$0);
        }
      }
      parcel$$0.writeString(previewAsset$$2.url);
    }
  }

  public static PreviewAsset read(Parcel parcel$$1, IdentityCollection identityCollection$$1) {
    int identity$$3 = parcel$$1.readInt();
    // A known identity returns the instance already built for this parcel, which keeps shared
    // assets shared.
    if (identityCollection$$1.containsKey(identity$$3)) {
      if (identityCollection$$1.isReserved(identity$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (PreviewAsset) identityCollection$$1.get(identity$$3);
    } else {
      // Registered before its fields are read, so a nested target that points back at this asset
      // gets this same instance.
      int nextIdentity$$32 = identityCollection$$1.reserve();
      com.pelvobex.lib.model.product.PreviewAsset previewAsset$$3 = new PreviewAsset();
      identityCollection$$1.put(nextIdentity$$32, previewAsset$$3);
      previewAsset$$3.caption = parcel$$1.readString();
      previewAsset$$3.type = parcel$$1.readString();
      int targets_size$$0 = parcel$$1.readInt();
      java.util.ArrayList<PreviewAssetTarget> targets$$0;
      // A negative size restores null, not an empty list.
      if (targets_size$$0 < 0) {
        targets$$0 = null;
      } else {
        targets$$0 = new java.util.ArrayList<PreviewAssetTarget>(targets_size$$0);
        for (int i$$0 = 0; i$$0 < targets_size$$0; i$$0++) {
          PreviewAssetTarget previewAssetTarget$$1 = PreviewAssetTarget$$Parcelable.read(parcel$$1, identityCollection$$1);
          targets$$0.add(previewAssetTarget$$1);
        }
      }
      previewAsset$$3.targets = targets$$0;
      previewAsset$$3.url = parcel$$1.readString();
      // Also stored under the identity read from the stream, the key that later back-references
      // carry.
      identityCollection$$1.put(identity$$3, previewAsset$$3);
      return previewAsset$$3;
    }
  }
}
