/*
 * Moves a BulkOptionsResponse through an Android Parcel, including its list of BulkOption entries.
 * writeToParcel and CREATOR.createFromParcel each create a new IdentityCollection for the static
 * write and read. Those methods pass the map on to BulkOption$$Parcelable, so an option that
 * appears twice is written once and restored as the same object. The list is written as a count
 * followed by its items, and the inherited response fields come after it. read must mirror write's
 * order exactly, or every later value is read into the wrong field.
 */
package com.pelvobex.cardslib.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.bulk.BulkOption;
import com.pelvobex.cardslib.screens.bulk.BulkOption$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BulkOptionsResponse$$Parcelable implements Parcelable, ParcelWrapper<BulkOptionsResponse> {
  /**
   * The wrapped response, returned unchanged by getParcel and serialised by writeToParcel.
   */
  private BulkOptionsResponse bulkOptionsResponse$$0;

  public BulkOptionsResponse$$Parcelable(BulkOptionsResponse bulkOptionsResponse$$2) {
    bulkOptionsResponse$$0 = bulkOptionsResponse$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new identity map per top-level write keeps identities independent of any earlier parcel.
    write(bulkOptionsResponse$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(BulkOptionsResponse bulkOptionsResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    // An instance already written is only referenced by its identity
    int identity$$0 = identityMap$$1.getKey(bulkOptionsResponse$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns this instance its identity before the fields, so any later reference to it
      // inside the options list is written as that number.
      parcel$$1.writeInt(identityMap$$1.put(bulkOptionsResponse$$1));
      parcel$$1.writeString(bulkOptionsResponse$$1.preferredGateway);
      // Doubles are written at full width, so the two surcharge values read back exactly.
      parcel$$1.writeDouble(bulkOptionsResponse$$1.pricePremiumSurcharge);
      // A null list is written as size -1
      if (bulkOptionsResponse$$1.bulkoptions == null) {
        parcel$$1.writeInt(-1);
      } else {
        // The size comes before the items so read knows how many options to take; an empty list
        // writes 0 and reads back as an empty list, not null.
        parcel$$1.writeInt(bulkOptionsResponse$$1.bulkoptions.size());
        for (BulkOption bulkOption : bulkOptionsResponse$$1.bulkoptions) {
          // Each option shares the identity map, so a BulkOption listed twice is written in full
          // the first time and as its identity the second time.
          BulkOption$$Parcelable.write(bulkOption, parcel$$1, flags, identityMap$$1);
        }
      }
      parcel$$1.writeDouble(bulkOptionsResponse$$1.pricePremiumSurchargeBase);
      parcel$$1.writeString(bulkOptionsResponse$$1.result);
      parcel$$1.writeString(bulkOptionsResponse$$1.reference);
      // threadKey is read by name from DefaultResponse through InjectionUtil rather than by direct
      // field access.
      parcel$$1.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, bulkOptionsResponse$$1, "threadKey"));
      // The boolean is stored as 1 or 0; read maps only 1 to true.
      parcel$$1.writeInt(((bulkOptionsResponse$$1.success) ? 1 : 0));
      parcel$$1.writeInt(bulkOptionsResponse$$1.errorCode);
      parcel$$1.writeString(bulkOptionsResponse$$1.echo);
      parcel$$1.writeString(bulkOptionsResponse$$1.message);
      parcel$$1.writeString(bulkOptionsResponse$$1.title);
    }
  }

  @Override
  public BulkOptionsResponse getParcel() {
    return bulkOptionsResponse$$0;
  }

  public static final Parcelable.Creator<BulkOptionsResponse$$Parcelable> CREATOR = new Parcelable.Creator<BulkOptionsResponse$$Parcelable>() {
    @Override
    public BulkOptionsResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new BulkOptionsResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public BulkOptionsResponse$$Parcelable[] newArray(int size) {
      return new BulkOptionsResponse$$Parcelable[size];
    }
  };

  /**
   * Reads the identity, returns an object already built for a known identity, and otherwise builds
   * a new response and fills it in write's order, list included.
   */
  public static BulkOptionsResponse read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$2.containsKey(identity$$1)) {
      // A key that is still reserved stops the read with ParcelerRuntimeException instead of
      // handing back an unfinished object.
      if (identityMap$$2.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((BulkOptionsResponse) identityMap$$2.get(identity$$1));
    }
    int key$$0 = identityMap$$2.reserve();
    BulkOptionsResponse bulkOptionsResponse$$0 = new BulkOptionsResponse();
    // The empty response is stored before its fields are read, so a nested reference back to it
    // resolves to this object.
    identityMap$$2.put(key$$0, bulkOptionsResponse$$0);
    bulkOptionsResponse$$0.preferredGateway = parcel$$3.readString();
    bulkOptionsResponse$$0.pricePremiumSurcharge = parcel$$3.readDouble();
    ArrayList<BulkOption> list$$0;
    int count$$0 = parcel$$3.readInt();
    // Any negative count restores null, not only the -1 that write produces.
    if (count$$0 < 0) {
      list$$0 = null;
    } else {
      // The read side always builds an ArrayList with room for count items, whatever List type was
      // written.
      list$$0 = new ArrayList<BulkOption>(count$$0);
      for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
        // A repeated identity returns the BulkOption already read, so the rebuilt list can hold
        // one instance twice, as the original did.
        BulkOption bulkOption$$0 = BulkOption$$Parcelable.read(parcel$$3, identityMap$$2);
        list$$0.add(bulkOption$$0);
      }
    }
    bulkOptionsResponse$$0.bulkoptions = list$$0;
    bulkOptionsResponse$$0.pricePremiumSurchargeBase = parcel$$3.readDouble();
    bulkOptionsResponse$$0.result = parcel$$3.readString();
    bulkOptionsResponse$$0.reference = parcel$$3.readString();
    InjectionUtil.setField(DefaultResponse.class, bulkOptionsResponse$$0, "threadKey", parcel$$3.readString());
    bulkOptionsResponse$$0.success = parcel$$3.readInt()==1;
    bulkOptionsResponse$$0.errorCode = parcel$$3.readInt();
    bulkOptionsResponse$$0.echo = parcel$$3.readString();
    bulkOptionsResponse$$0.message = parcel$$3.readString();
    bulkOptionsResponse$$0.title = parcel$$3.readString();
    // Records the finished object under the identity read from the parcel for later
    // back-references.
    identityMap$$2.put(identity$$1, bulkOptionsResponse$$0);
    return bulkOptionsResponse$$0;
  }

  @Override
  public int describeContents() {
    // Reports no special contents such as file descriptors.
    return 0;
  }
}
