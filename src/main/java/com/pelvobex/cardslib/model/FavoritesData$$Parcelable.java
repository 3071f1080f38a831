/*
 * Converts a FavoritesData and its nested saved sub-product lists to and from an Android Parcel.
 * write emits an identity int, then the sub-product list as a count followed by each item, then
 * the inherited response fields. Each list item goes through the SavedSubProduct wrapper, which in
 * turn writes its Content items. read consumes exactly the same sequence in the same order. Both
 * directions pass one IdentityCollection through every nested call, so an object met twice is
 * written in full once and afterwards only by its identity number.
 */
package com.pelvobex.cardslib.model;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class FavoritesData$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.pelvobex.cardslib.model.FavoritesData>
{

  /**
   * Instance this wrapper carries: writeToParcel serializes it and getParcel hands it back.
   */
  private com.pelvobex.cardslib.model.FavoritesData favoritesData$$0;

  public FavoritesData$$Parcelable(com.pelvobex.cardslib.model.FavoritesData favoritesData$$0) {
    this.favoritesData$$0 = favoritesData$$0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
    // A new IdentityCollection per call means repeated references are only detected within this
    // one parcel write.
    write(favoritesData$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.cardslib.model.FavoritesData favoritesData$$1, android.os.Parcel parcel$$4, int flags, IdentityCollection identityMap$$1) {
    // getKey returns -1 for an object not yet written in this parcel; otherwise only its identity
    // number goes out, and the reader returns the instance it already built for that number.
    int identity$$1 = identityMap$$1.getKey(favoritesData$$1);
    if (identity$$1 != -1) {
      parcel$$4.writeInt(identity$$1);
    } else {
      // put assigns an identity number and records the object before its fields are written, so a
      // nested reference back to it takes the branch above instead of writing it again.
      parcel$$4.writeInt(identityMap$$1.put(favoritesData$$1));
      // A null list is marked with -1 while an empty list writes 0, so read can tell the two
      // apart. For example, a list of 2 sub-products writes 2 and then two sub-product records.
      if (favoritesData$$1.savedSubproducts == null) {
        parcel$$4.writeInt(-1);
      } else {
        parcel$$4.writeInt(favoritesData$$1.savedSubproducts.size());
        for (com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct savedSubProduct$$0 : favoritesData$$1.savedSubproducts) {
          com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable.write(savedSubProduct$$0, parcel$$4, flags, identityMap$$1);
        }
      }
      parcel$$4.writeString(favoritesData$$1.result);
      parcel$$4.writeString(favoritesData$$1.reference);
      // threadKey is declared on DefaultResponse and reached by name through reflection, so
      // renaming that field there fails here at runtime rather than at compile time.
      parcel$$4.writeString(InjectionUtil.getField(java.lang.String.class, com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, favoritesData$$1, "threadKey"));
      // Booleans travel as the ints 1 or 0.
      parcel$$4.writeInt(favoritesData$$1.success ? 1 : 0);
      parcel$$4.writeInt(favoritesData$$1.errorCode);
      parcel$$4.writeString(favoritesData$$1.echo);
      parcel$$4.writeString(favoritesData$$1.message);
      parcel$$4.writeString(favoritesData$$1.title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.cardslib.model.FavoritesData getParcel() {
    return favoritesData$$0;
  }

  public static final android.os.Parcelable.Creator<com.pelvobex.cardslib.model.FavoritesData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.pelvobex.cardslib.model.FavoritesData$$Parcelable>() {
    @Override
    public com.pelvobex.cardslib.model.FavoritesData$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
      return new com.pelvobex.cardslib.model.FavoritesData$$Parcelable(read(parcel$$0, new IdentityCollection()));
    }


    @Override
    public com.pelvobex.cardslib.model.FavoritesData$$Parcelable[] newArray(int size) {
      return new com.pelvobex.cardslib.model.FavoritesData$$Parcelable[size];
    }
  };

  public static com.pelvobex.cardslib.model.FavoritesData read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$1.readInt();
    // An identity already in the map is either finished, and its shared instance is returned, or
    // reserved, meaning its object is still being built further up this same read chain.
    if (identityMap$$0.containsKey(identity$$0)) {
      if (identityMap$$0.isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$0.get(identity$$0);
    }
    // The new object is stored under a reserved key before its fields are read, so nested reads
    // can see it is in progress.
    int key$$2 = identityMap$$0.reserve();
    com.pelvobex.cardslib.model.FavoritesData favoritesData$$2 = new com.pelvobex.cardslib.model.FavoritesData();
    identityMap$$0.put(key$$2, favoritesData$$2);
    // Every value below must be read in exactly the order write emitted it; one mismatch shifts
    // all later values.
    int int$$1 = parcel$$1.readInt();
    java.util.List<com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct> list$$0;
    // A negative count restores null, and a count of 0 yields an empty ArrayList.
    if (int$$1 < 0) {
      list$$0 = null;
    } else {
      list$$0 = new java.util.ArrayList<com.pelvobex.cardslib.model.FavoritesData.SavedSubProduct>(int$$1);
      for (int i$$0 = 0; i$$0 < int$$1; i$$0++) {
        list$$0.add(com.pelvobex.cardslib.model.FavoritesData$SavedSubProduct$$Parcelable.read(parcel$$1, identityMap$$0));
      }
    }
    favoritesData$$2.savedSubproducts = list$$0;
    favoritesData$$2.result = parcel$$1.readString();
    favoritesData$$2.reference = parcel$$1.readString();
    InjectionUtil.setField(com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, favoritesData$$2, "threadKey", parcel$$1.readString());
    // Only exactly 1 reads as true; any other int gives false.
    favoritesData$$2.success = parcel$$1.readInt() == 1;
    favoritesData$$2.errorCode = parcel$$1.readInt();
    favoritesData$$2.echo = parcel$$1.readString();
    favoritesData$$2.message = parcel$$1.readString();
    favoritesData$$2.title = parcel$$1.readString();
    // Registering the object under the identity number from the stream lets later occurrences of
    // that number return this same instance.
    identityMap$$0.put(identity$$0, favoritesData$$2);
    com.pelvobex.cardslib.model.FavoritesData favoritesData$$1 = favoritesData$$2;
    return favoritesData$$1;
  }

}
