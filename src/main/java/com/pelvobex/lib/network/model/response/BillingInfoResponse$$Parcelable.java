/*
 * Converts a BillingInfoResponse to and from an Android Parcel. The CREATOR rebuilds a wrapper
 * from a parcel, writeToParcel flattens the wrapped object, and getParcel hands that object back.
 * Both paths start a fresh IdentityCollection. It is shared with the nested Billing, Contact,
 * Credit, Price, DeliveryInfo, Recipient, DeliveryDate and DeliveryDateDetails wrappers, so an
 * object reached twice is written once and later referred to by its integer key. write and read
 * must visit fields in exactly the same order with the same encodings, because the parcel carries
 * no field names.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Contact$$Parcelable;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.Billing$$Parcelable;
import com.pelvobex.lib.model.checkout.Credit;
import com.pelvobex.lib.model.checkout.Credit$$Parcelable;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryDateDetails;
import com.pelvobex.lib.model.checkout.DeliveryDateDetails$$Parcelable;
import com.pelvobex.lib.model.checkout.DeliveryInfo;
import com.pelvobex.lib.model.checkout.Price;
import com.pelvobex.lib.model.checkout.Price$$Parcelable;
import com.pelvobex.lib.model.checkout.Recipient;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BillingInfoResponse$$Parcelable
    implements Parcelable, ParcelWrapper<BillingInfoResponse>
{

  /**
   * The response this wrapper holds. It is set once by the constructor and returned by getParcel.
   */
  private BillingInfoResponse billingInfoResponse$$2;
  public static final Creator<BillingInfoResponse$$Parcelable> CREATOR = new Creator<BillingInfoResponse$$Parcelable>() {


        @Override
        public BillingInfoResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each top-level unparcel gets its own identity map, so keys from one parcel never
            // resolve against objects from another.
            return new BillingInfoResponse$$Parcelable(read(parcel$$2,  new IdentityCollection()));
        }

        @Override
        public BillingInfoResponse$$Parcelable[] newArray(int size) {
            return new BillingInfoResponse$$Parcelable[size];
        }
    }
;

  public BillingInfoResponse$$Parcelable(BillingInfoResponse billingInfoResponse$$3) {
    billingInfoResponse$$2 = billingInfoResponse$$3;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(billingInfoResponse$$2, parcel$$3, flags, new IdentityCollection());
  }

  /**
   * Writes one response, starting with an identity key. If this object was already written with
   * this map, only its key is emitted and read returns the earlier instance. Otherwise a new key
   * is assigned and every field follows in fixed order.
   */
  public static void write(BillingInfoResponse billingInfoResponse$$1, Parcel parcel$$1, int flags$$4, IdentityCollection identityMap$$1) {
    int int$$1 = identityMap$$1 .getKey(billingInfoResponse$$1);
    if (int$$1 != -1) {
      parcel$$1 .writeInt(int$$1);
    } else {
      parcel$$1 .writeInt(identityMap$$1 .put(billingInfoResponse$$1));
      // Primitive booleans travel as ints, 1 for true and 0 for false, and read treats only 1 as
      // true.
      parcel$$1 .writeInt(billingInfoResponse$$1 .giftCodeSuccess ? 1 : 0);
      parcel$$1 .writeInt(billingInfoResponse$$1 .returnAddressSupport ? 1 : 0);
      // Lists are prefixed with their size, and -1 marks null, so read can tell a null list from
      // an empty one. A null list writes -1, an empty list writes 0, and three entries write 3
      // followed by three DeliveryInfo records.
      if (billingInfoResponse$$1 .deliveryDateInfo == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(billingInfoResponse$$1 .deliveryDateInfo.size());
        for (DeliveryInfo deliveryInfo$$1 : billingInfoResponse$$1 .deliveryDateInfo) {
          com.pelvobex.lib.model.checkout.DeliveryInfo$$Parcelable.write(deliveryInfo$$1, parcel$$1, flags$$4, identityMap$$1);
        }
      }
      // mCardPackQuantity is private, so it is read reflectively by name. Renaming the field in
      // BillingInfoResponse breaks this at run time, not at compile time.
      parcel$$1 .writeInt((( Integer ) InjectionUtil.getField(int.class, BillingInfoResponse.class, billingInfoResponse$$1, "mCardPackQuantity")));
      // The nullable Boolean uses a presence marker: null writes -1 alone, TRUE writes 1 then 1,
      // and FALSE writes 1 then 0.
      if (billingInfoResponse$$1 .includeReturnAddress == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(billingInfoResponse$$1 .includeReturnAddress ? 1 : 0);
      }
      // Nested objects are delegated to their own wrappers with the same identity map, so
      // references shared across the graph stay shared after reading.
      DeliveryDateDetails$$Parcelable.write(billingInfoResponse$$1 .deliveryDateDetails, parcel$$1, flags$$4, identityMap$$1);
      // Parcel.writeString accepts null, so string fields need no marker of their own.
      parcel$$1 .writeString(billingInfoResponse$$1 .transactionHash);
      Billing$$Parcelable.write(billingInfoResponse$$1 .billing, parcel$$1, flags$$4, identityMap$$1);
      Contact$$Parcelable.write(billingInfoResponse$$1 .userAddress, parcel$$1, flags$$4, identityMap$$1);
      parcel$$1 .writeInt(billingInfoResponse$$1 .defaultDeliveryDateIndex);
      parcel$$1 .writeString(billingInfoResponse$$1 .giftCodeMessage);
      parcel$$1 .writeString((( String ) InjectionUtil.getField(String.class, BillingInfoResponse.class, billingInfoResponse$$1, "mPromoCode")));
      Credit$$Parcelable.write(billingInfoResponse$$1 .credits, parcel$$1, flags$$4, identityMap$$1);
      Price$$Parcelable.write(billingInfoResponse$$1 .price, parcel$$1, flags$$4, identityMap$$1);
      if (billingInfoResponse$$1 .recipients == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(billingInfoResponse$$1 .recipients.size());
        for (Recipient recipient$$2 : billingInfoResponse$$1 .recipients) {
          com.pelvobex.lib.model.checkout.Recipient$$Parcelable.write(recipient$$2, parcel$$1, flags$$4, identityMap$$1);
        }
      }
      parcel$$1 .writeString(billingInfoResponse$$1 .giftCodeDescription);
      if (billingInfoResponse$$1 .deliveryDates == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(billingInfoResponse$$1 .deliveryDates.size());
        for (DeliveryDate deliveryDate$$1 : billingInfoResponse$$1 .deliveryDates) {
          com.pelvobex.lib.model.checkout.DeliveryDate$$Parcelable.write(deliveryDate$$1, parcel$$1, flags$$4, identityMap$$1);
        }
      }
      parcel$$1 .writeString((( String ) InjectionUtil.getField(String.class, BillingInfoResponse.class, billingInfoResponse$$1, "mTemplate")));
      // The last four fields are declared in DefaultResponse and are written after this class's
      // own fields. read expects them in this same order.
      parcel$$1 .writeString(billingInfoResponse$$1 .reference);
      parcel$$1 .writeInt(billingInfoResponse$$1 .success ? 1 : 0);
      parcel$$1 .writeString(billingInfoResponse$$1 .echo);
      parcel$$1 .writeString(billingInfoResponse$$1 .message);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public BillingInfoResponse getParcel() {
    return billingInfoResponse$$2;
  }

  /**
   * Rebuilds a response from the current parcel position, mirroring write step for step. A key
   * already present in the map returns the earlier instance, while a new key creates a fresh
   * object and fills it from the stream.
   */
  public static BillingInfoResponse read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
    BillingInfoResponse billingInfoResponse$$4;
    int int$$3 = parcel$$4 .readInt();
    if (identityMap$$3 .containsKey(int$$3)) {
      // A key that is reserved but not yet filled means this object is still being built further
      // up the call stack. Deserialization therefore stops with an exception instead of looping.
      if (identityMap$$3 .isReserved(int$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      billingInfoResponse$$4 = (BillingInfoResponse) identityMap$$3 .get(int$$3);
    } else {
      // The empty instance is registered before any field is read, so nested objects that refer
      // back to it receive this same instance.
      int int$$4 = identityMap$$3 .reserve();
      BillingInfoResponse billingInfoResponse$$3 = new BillingInfoResponse();
      identityMap$$3 .put(int$$4, billingInfoResponse$$3);
      billingInfoResponse$$3 .giftCodeSuccess = parcel$$4 .readInt() == 1;
      billingInfoResponse$$3 .returnAddressSupport = parcel$$4 .readInt() == 1;
      int int$$5 = parcel$$4 .readInt();
      ArrayList<DeliveryInfo> arrayList$$1;
      // A negative size restores null. Any other size builds an ArrayList of that capacity,
      // whatever List type the original held.
      if (int$$5 < 0) {
        arrayList$$1 = null;
      } else {
        arrayList$$1 = new ArrayList<DeliveryInfo>(int$$5);
        for (int int$$6 = 0; int$$6 < int$$5; int$$6++) {
          DeliveryInfo deliveryInfo$$3;
          deliveryInfo$$3 = (DeliveryInfo) com.pelvobex.lib.model.checkout.DeliveryInfo$$Parcelable.read(parcel$$4, identityMap$$3) ;
          arrayList$$1 .add(deliveryInfo$$3);
        }
      }
      billingInfoResponse$$3 .deliveryDateInfo = arrayList$$1;
      // Private fields are set reflectively by name, matching the getField calls in write.
      InjectionUtil.setField(BillingInfoResponse.class, billingInfoResponse$$3, "mCardPackQuantity", parcel$$4 .readInt());
      int int$$11 = parcel$$4 .readInt();
      Boolean boolean$$1;
      if (int$$11 < 0) {
        boolean$$1 = null;
      } else {
        // This is reached only when the marker was non-negative, and it consumes the second int
        // that write emitted for a non-null Boolean.
        boolean$$1 = parcel$$4 .readInt() == 1;
      }
      billingInfoResponse$$3 .includeReturnAddress = boolean$$1;
      DeliveryDateDetails deliveryDateDetails$$1;
      deliveryDateDetails$$1 = (DeliveryDateDetails) com.pelvobex.lib.model.checkout.DeliveryDateDetails$$Parcelable.read(parcel$$4, identityMap$$3) ;
      billingInfoResponse$$3 .deliveryDateDetails = deliveryDateDetails$$1;
      billingInfoResponse$$3 .transactionHash = parcel$$4 .readString();
      Billing billing$$1;
      billing$$1 = (Billing) com.pelvobex.lib.model.checkout.Billing$$Parcelable.read(parcel$$4, identityMap$$3) ;
      billingInfoResponse$$3 .billing = billing$$1;
      Contact contact$$2;
      contact$$2 = (Contact) com.pelvobex.lib.model.addressbook.Contact$$Parcelable.read(parcel$$4, identityMap$$3) ;
      billingInfoResponse$$3 .userAddress = contact$$2;
      billingInfoResponse$$3 .defaultDeliveryDateIndex = parcel$$4 .readInt();
      billingInfoResponse$$3 .giftCodeMessage = parcel$$4 .readString();
      InjectionUtil.setField(BillingInfoResponse.class, billingInfoResponse$$3, "mPromoCode", parcel$$4 .readString());
      Credit credit$$2;
      credit$$2 = (Credit) com.pelvobex.lib.model.checkout.Credit$$Parcelable.read(parcel$$4, identityMap$$3) ;
      billingInfoResponse$$3 .credits = credit$$2;
      Price price$$1;
      price$$1 = (Price) com.pelvobex.lib.model.checkout.Price$$Parcelable.read(parcel$$4, identityMap$$3) ;
      billingInfoResponse$$3 .price = price$$1;
      int int$$7 = parcel$$4 .readInt();
      ArrayList<Recipient> arrayList$$3;
      if (int$$7 < 0) {
        arrayList$$3 = null;
      } else {
        arrayList$$3 = new ArrayList<Recipient>(int$$7);
        for (int int$$8 = 0; int$$8 < int$$7; int$$8++) {
          Recipient recipient$$5;
          recipient$$5 = (Recipient) com.pelvobex.lib.model.checkout.Recipient$$Parcelable.read(parcel$$4, identityMap$$3) ;
          arrayList$$3 .add(recipient$$5);
        }
      }
      billingInfoResponse$$3 .recipients = arrayList$$3;
      billingInfoResponse$$3 .giftCodeDescription = parcel$$4 .readString();
      int int$$9 = parcel$$4 .readInt();
      ArrayList<DeliveryDate> arrayList$$4;
      if (int$$9 < 0) {
        arrayList$$4 = null;
      } else {
        arrayList$$4 = new ArrayList<DeliveryDate>(int$$9);
        for (int int$$10 = 0; int$$10 < int$$9; int$$10++) {
          DeliveryDate deliveryDate$$3;
          deliveryDate$$3 = (DeliveryDate) com.pelvobex.lib.model.checkout.DeliveryDate$$Parcelable.read(parcel$$4, identityMap$$3) ;
          arrayList$$4 .add(deliveryDate$$3);
        }
      }
      billingInfoResponse$$3 .deliveryDates = arrayList$$4;
      InjectionUtil.setField(BillingInfoResponse.class, billingInfoResponse$$3, "mTemplate", parcel$$4 .readString());
      billingInfoResponse$$3 .reference = parcel$$4 .readString();
      billingInfoResponse$$3 .success = parcel$$4 .readInt() == 1;
      billingInfoResponse$$3 .echo = parcel$$4 .readString();
      billingInfoResponse$$3 .message = parcel$$4 .readString();
      billingInfoResponse$$4 = billingInfoResponse$$3;
      // The finished object is stored under the key read from the parcel, so later back-references
      // using that key resolve to it.
      identityMap$$3 .put(int$$3, billingInfoResponse$$4);
    }
    return billingInfoResponse$$4;
  }

}
