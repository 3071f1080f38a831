/*
 * Converts a FavoritesData.Content, made of three string fields, to and from an Android Parcel. It
 * is used as a top-level Parcelable through CREATOR and writeToParcel, and is also called by the
 * SavedSubProduct wrapper while that wrapper walks a contents list. Each record starts with an
 * identity int from the shared IdentityCollection. As a result, a Content object that appears in
 * several lists is written in full once and afterwards only by its number.
 */
package com.pelvobex.cardslib.model;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class FavoritesData$Content$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.pelvobex.cardslib.model.FavoritesData.Content>
{

  private com.pelvobex.cardslib.model.FavoritesData.Content content$$0;

  public FavoritesData$Content$$Parcelable(com.pelvobex.cardslib.model.FavoritesData.Content content$$0) {
    this.content$$0 = content$$0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
    // A fresh IdentityCollection scopes repeat detection to this single parcel write.
    write(content$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.cardslib.model.FavoritesData.Content content$$1, android.os.Parcel parcel$$3, int flags, IdentityCollection identityMap$$1) {
    // A result of -1 means this Content has not been written in this parcel yet; a repeat writes
    // only its identity number.
    int identity$$1 = identityMap$$1.getKey(content$$1);
    if (identity$$1 != -1) {
      parcel$$3.writeInt(identity$$1);
    } else {
      // Recording the object before its strings makes any later occurrence reuse this number.
      parcel$$3.writeInt(identityMap$$1.put(content$$1));
      parcel$$3.writeString(content$$1.subproductId);
      parcel$$3.writeString(content$$1.categoryName);
      parcel$$3.writeString(content$$1.categoryId);
    }
  }

  /**
   * Returns 0 because no file descriptors are written, so no content flags are reported.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.cardslib.model.FavoritesData.Content getParcel() {
    return content$$0;
  }

  public static final android.os.Parcelable.Creator<com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable>() {
    @Override
    public com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
      return new com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable(read(parcel$$0, new IdentityCollection()));
    }


    @Override
    public com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable[] newArray(int size) {
      return new com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable[size];
    }
  };

  public static com.pelvobex.cardslib.model.FavoritesData.Content read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$1.readInt();
    // A known identity returns the instance already built; a reserved one means that object is
    // still under construction, and the read stops with an exception.
    if (identityMap$$0.containsKey(identity$$0)) {
      if (identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$0.get(identity$$0);
    }
    // Reserving a key and storing the new object before its strings are read follows the same
    // sequence as the other read methods in this package.
    int key$$2 = identityMap$$0.reserve();
    com.pelvobex.cardslib.model.FavoritesData.Content content$$2 = new com.pelvobex.cardslib.model.FavoritesData.Content();
    identityMap$$0.put(key$$2, content$$2);
    // The strings must be read in the order write emits them: subproductId, categoryName,
    // categoryId.
    content$$2.subproductId = parcel$$1.readString();
    content$$2.categoryName = parcel$$1.readString();
    content$$2.categoryId = parcel$$1.readString();
    // Maps the stream's identity number to this instance so repeated references resolve to it.
    identityMap$$0.put(identity$$0, content$$2);
    com.pelvobex.cardslib.model.FavoritesData.Content content$$1 = content$$2;
    return content$$1;
  }

}
