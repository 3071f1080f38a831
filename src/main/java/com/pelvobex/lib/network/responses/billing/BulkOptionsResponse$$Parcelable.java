/*
 * Carries a BulkOptionsResponse through an Android Parcel by writing its gateway, surcharge
 * values, BulkOption list and the inherited DefaultResponse fields in one fixed order, then
 * reading them back in the same order. The static write and read methods share one
 * IdentityCollection, so an object seen twice is written as its number alone and read back as the
 * same instance. writeToParcel and the CREATOR each begin with an empty collection. List items go
 * through BulkOption$$Parcelable with that same collection, so an option appearing twice stays one
 * shared object after reading. write and read must stay in step field by field, or every value
 * after a mismatch is read from the wrong position.
 */
package com.pelvobex.lib.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.bulk.BulkOption;
import com.pelvobex.lib.screens.bulk.BulkOption$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class BulkOptionsResponse$$Parcelable implements Parcelable, ParcelWrapper<BulkOptionsResponse> {
  private BulkOptionsResponse bulkOptionsResponse;
  public static final Parcelable.Creator<BulkOptionsResponse$$Parcelable> CREATOR = new Parcelable.Creator<BulkOptionsResponse$$Parcelable>() {
    @Override
    public BulkOptionsResponse$$Parcelable createFromParcel(Parcel parcel) {
      return new BulkOptionsResponse$$Parcelable(BulkOptionsResponse$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public BulkOptionsResponse$$Parcelable[] newArray(int size) {
      return new BulkOptionsResponse$$Parcelable[size];
    }
  };

  public BulkOptionsResponse$$Parcelable(BulkOptionsResponse response) {
    bulkOptionsResponse = response;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(bulkOptionsResponse, parcel, flags, new IdentityCollection());
  }

  public static void write(BulkOptionsResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this response has not been written in this pass; otherwise only its earlier number
    // is written.
    int identity = identityMap.getKey(response);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The number from put is written first so read can register the rebuilt response under the
      // same key.
      parcel.writeInt(identityMap.put(response));
      parcel.writeString(response.preferredGateway);
      parcel.writeDouble(response.pricePremiumSurcharge);
      // A null list is written as size -1 so read can tell it from an empty list; for example,
      // three options write 3 followed by three entries, and an empty list writes 0 with no
      // entries.
      if(response.bulkoptions == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(response.bulkoptions.size());
        Iterator<BulkOption> iterator = response.bulkoptions.iterator();
        while(iterator.hasNext()) {
          BulkOption$$Parcelable.write(iterator.next(), parcel, flags, identityMap);
        }
      }
      parcel.writeDouble(response.pricePremiumSurchargeBase);
      parcel.writeString(response.result);
      parcel.writeString(response.reference);
      // threadKey is not accessible here, so it is read by reflection
      parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
      // Booleans travel as ints, 1 for true and 0 for false.
      parcel.writeInt(response.success?1:0);
      parcel.writeInt(response.errorCode);
      parcel.writeString(response.echo);
      parcel.writeString(response.message);
      parcel.writeString(response.title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public BulkOptionsResponse getParcel() {
    return bulkOptionsResponse;
  }

  public static BulkOptionsResponse read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A number already present means the object was read earlier in this graph; if it is still
    // only reserved, it is mid-construction, so reading stops instead of returning a half-built
    // response.
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (BulkOptionsResponse) identityMap.get(identity);
    }
    // The response is registered under a reservation before its fields are read, so a BulkOption
    // that refers back to it resolves to this object.
    int reservation = identityMap.reserve();
    BulkOptionsResponse response = new BulkOptionsResponse();
    identityMap.put(reservation, response);
    response.preferredGateway = parcel.readString();
    response.pricePremiumSurcharge = parcel.readDouble();
    ArrayList<BulkOption> list;
    int size = parcel.readInt();
    // Any negative size restores null; a size of 0 gives an empty ArrayList.
    if(size < 0) {
      list = null;
    } else {
      // The list is sized to the count read, and items are added in the order write emitted them.
      list = new ArrayList<BulkOption>(size);
      for(int index = 0; index < size; index++) {
        list.add(BulkOption$$Parcelable.read(parcel, identityMap));
      }
    }
    response.bulkoptions = list;
    response.pricePremiumSurchargeBase = parcel.readDouble();
    response.result = parcel.readString();
    response.reference = parcel.readString();
    // threadKey is not accessible here, so it is set by reflection
    InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
    response.success = parcel.readInt() == 1;
    response.errorCode = parcel.readInt();
    response.echo = parcel.readString();
    response.message = parcel.readString();
    response.title = parcel.readString();
    // Registering under the number that write produced lets later references carrying that number
    // return this same response.
    identityMap.put(identity, response);
    return response;
  }
}
