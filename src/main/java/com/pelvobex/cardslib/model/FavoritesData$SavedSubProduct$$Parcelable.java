/*
 * Converts a FavoritesData.SavedSubProduct to and from an Android Parcel, handing each element of
 * its contents list to the Content wrapper together with the same IdentityCollection. It is called
 * from the FavoritesData wrapper for each saved sub-product, and it also works as its own
 * top-level Parcelable. The stream holds an identity int, then a contents count (-1 for null),
 * then that many Content records, and finally listName.
 */
package com.pelvobex.cardslib.model;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class FavoritesData$SavedSubProduct$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct>
{

  private com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct savedSubProduct$$0;

  public FavoritesData$SavedSubProduct$$Parcelable(com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct savedSubProduct$$0) {
    this.savedSubProduct$$0 = savedSubProduct$$0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
    // A new IdentityCollection per call limits identity sharing to this one write.
    write(savedSubProduct$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct savedSubProduct$$1, android.os.Parcel parcel$$4, int flags, IdentityCollection identityMap$$1) {
    int identity$$1 = identityMap$$1.getKey(savedSubProduct$$1);
    // An object already written in this parcel is emitted as just its identity number.
    if (identity$$1 != -1) {
      parcel$$4.writeInt(identity$$1);
    } else {
      // The object is registered before its list is written, so any nested reference back to it
      // resolves to this number.
      parcel$$4.writeInt(identityMap$$1.put(savedSubProduct$$1));
      // A null list writes -1 and an empty one writes 0. For example, contents [A, B, B] writes 3,
      // then A in full, then B in full, and for the third item only B's identity number.
      if (savedSubProduct$$1.contents == null) {
        parcel$$4.writeInt(-1);
      } else {
        parcel$$4.writeInt(savedSubProduct$$1.contents.size());
        for (com.pelvobex.cardslib.model.FavoritesData.Content content$$0 : savedSubProduct$$1.contents) {
          // Passing the same identityMap lets a Content shared across different sub-products or
          // lists be written only once.
          com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable.write(content$$0, parcel$$4, flags, identityMap$$1);
        }
      }
      parcel$$4.writeString(savedSubProduct$$1.listName);
    }
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct getParcel() {
    return savedSubProduct$$0;
  }

  public static final android.os.Parcelable.Creator<com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable>() {
    @Override
    public com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
      return new com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable(read(parcel$$0, new IdentityCollection()));
    }


    @Override
    public com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable[] newArray(int size) {
      // Required by Parcelable.Creator to build typed arrays; the elements start as null.
      return new com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable[size];
    }
  };

  public static com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$1.readInt();
    // A reserved identity means the object is still being read higher up, which cannot be
    // resolved, so the read throws; a finished identity returns the existing instance.
    if (identityMap$$0.containsKey(identity$$0)) {
      if (identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$0.get(identity$$0);
    }
    // The new instance is stored under a reserved key before the list is read, so nested Content
    // reads see it as in progress.
    int key$$2 = identityMap$$0.reserve();
    com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct savedSubProduct$$2 = new com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct();
    identityMap$$0.put(key$$2, savedSubProduct$$2);
    int int$$1 = parcel$$1.readInt();
    java.util.List<com.pelvobex.cardslib.model.FavoritesData.Content> list$$0;
    // A negative count restores null, and 0 gives an empty list.
    if (int$$1 < 0) {
      list$$0 = null;
    } else {
      list$$0 = new java.util.ArrayList<com.pelvobex.cardslib.model.FavoritesData.Content>(int$$1);
      for (int i$$0 = 0; i$$0 < int$$1; i$$0++) {
        // Each element uses the same map, so an identity number for a repeated Content resolves to
        // the instance already read.
        list$$0.add(com.pelvobex.cardslib.model.FavoritesData$Content$$Parcelable.read(parcel$$1, identityMap$$0));
      }
    }
    savedSubProduct$$2.contents = list$$0;
    // listName comes last, matching its position in write.
    savedSubProduct$$2.listName = parcel$$1.readString();
    // Registers the instance under the stream's identity number for later references.
    identityMap$$0.put(identity$$0, savedSubProduct$$2);
    com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct savedSubProduct$$1 = savedSubProduct$$2;
    return savedSubProduct$$1;
  }

}
