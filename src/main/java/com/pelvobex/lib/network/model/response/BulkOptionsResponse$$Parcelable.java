/*
 * Parcels a BulkOptionsResponse: the CREATOR reads a wrapper back and writeToParcel writes the
 * held object. Both start a new IdentityCollection that is passed on to each BulkOption wrapper,
 * so repeated objects are written once and restored as one instance. write and read must keep the
 * same field order: surcharge, option list, surcharge base, then the four DefaultResponse fields.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.bulkcredits.BulkOption;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BulkOptionsResponse$$Parcelable
    implements Parcelable, ParcelWrapper<BulkOptionsResponse>
{

  private BulkOptionsResponse bulkOptionsResponse$$2;
  public static final Creator<BulkOptionsResponse$$Parcelable> CREATOR = new Creator<BulkOptionsResponse$$Parcelable>() {


        @Override
        public BulkOptionsResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new BulkOptionsResponse$$Parcelable(read(parcel$$2,  new IdentityCollection()));
        }

        @Override
        public BulkOptionsResponse$$Parcelable[] newArray(int size) {
            return new BulkOptionsResponse$$Parcelable[size];
        }
    }
;

  public BulkOptionsResponse$$Parcelable(BulkOptionsResponse bulkOptionsResponse$$3) {
    bulkOptionsResponse$$2 = bulkOptionsResponse$$3;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(bulkOptionsResponse$$2, parcel$$3, flags, new IdentityCollection());
  }

  /**
   * The leading int is the identity key. An object already in the map is written as its key alone;
   * otherwise a new key is assigned and the fields follow.
   */
  public static void write(BulkOptionsResponse bulkOptionsResponse$$1, Parcel parcel$$1, int flags$$4, IdentityCollection identityMap$$1) {
    int int$$1 = identityMap$$1 .getKey(bulkOptionsResponse$$1);
    if (int$$1 != -1) {
      parcel$$1 .writeInt(int$$1);
    } else {
      parcel$$1 .writeInt(identityMap$$1 .put(bulkOptionsResponse$$1));
      parcel$$1 .writeDouble(bulkOptionsResponse$$1 .pricePremiumSurcharge);
      // The option list is size-prefixed, with -1 for null, so null and empty lists stay distinct
      // after reading. For example, two options write 2 followed by two BulkOption records.
      if (bulkOptionsResponse$$1 .bulkoptions == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(bulkOptionsResponse$$1 .bulkoptions.size());
        for (BulkOption bulkOption$$1 : bulkOptionsResponse$$1 .bulkoptions) {
          com.pelvobex.lib.model.bulkcredits.BulkOption$$Parcelable.write(bulkOption$$1, parcel$$1, flags$$4, identityMap$$1);
        }
      }
      parcel$$1 .writeDouble(bulkOptionsResponse$$1 .pricePremiumSurchargeBase);
      parcel$$1 .writeString(bulkOptionsResponse$$1 .reference);
      parcel$$1 .writeInt(bulkOptionsResponse$$1 .success ? 1 : 0);
      parcel$$1 .writeString(bulkOptionsResponse$$1 .echo);
      parcel$$1 .writeString(bulkOptionsResponse$$1 .message);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public BulkOptionsResponse getParcel() {
    return bulkOptionsResponse$$2;
  }

  public static BulkOptionsResponse read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
    BulkOptionsResponse bulkOptionsResponse$$4;
    int int$$3 = parcel$$4 .readInt();
    if (identityMap$$3 .containsKey(int$$3)) {
      // A reserved key means this object is still under construction higher up the stack.
      // Continuing would loop, so an exception is raised.
      if (identityMap$$3 .isReserved(int$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      bulkOptionsResponse$$4 = (BulkOptionsResponse) identityMap$$3 .get(int$$3);
    } else {
      // The instance is registered before its fields are read, so nested options that refer back
      // to it get this object.
      int int$$4 = identityMap$$3 .reserve();
      BulkOptionsResponse bulkOptionsResponse$$3 = new BulkOptionsResponse();
      identityMap$$3 .put(int$$4, bulkOptionsResponse$$3);
      bulkOptionsResponse$$3 .pricePremiumSurcharge = parcel$$4 .readDouble();
      int int$$5 = parcel$$4 .readInt();
      ArrayList<BulkOption> arrayList$$1;
      // Any negative size restores null. Otherwise an ArrayList is built holding exactly that many
      // options, read in order.
      if (int$$5 < 0) {
        arrayList$$1 = null;
      } else {
        arrayList$$1 = new ArrayList<BulkOption>(int$$5);
        for (int int$$6 = 0; int$$6 < int$$5; int$$6++) {
          BulkOption bulkOption$$3;
          bulkOption$$3 = (BulkOption) com.pelvobex.lib.model.bulkcredits.BulkOption$$Parcelable.read(parcel$$4, identityMap$$3) ;
          arrayList$$1 .add(bulkOption$$3);
        }
      }
      bulkOptionsResponse$$3 .bulkoptions = arrayList$$1;
      bulkOptionsResponse$$3 .pricePremiumSurchargeBase = parcel$$4 .readDouble();
      bulkOptionsResponse$$3 .reference = parcel$$4 .readString();
      bulkOptionsResponse$$3 .success = parcel$$4 .readInt() == 1;
      bulkOptionsResponse$$3 .echo = parcel$$4 .readString();
      bulkOptionsResponse$$3 .message = parcel$$4 .readString();
      bulkOptionsResponse$$4 = bulkOptionsResponse$$3;
      // Stored under the key from the parcel, so later references using that key return this
      // instance.
      identityMap$$3 .put(int$$3, bulkOptionsResponse$$4);
    }
    return bulkOptionsResponse$$4;
  }

}
