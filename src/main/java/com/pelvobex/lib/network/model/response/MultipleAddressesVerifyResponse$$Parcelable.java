/*
 * Moves a MultipleAddressesVerifyResponse in and out of an Android Parcel through Parceler. The
 * address list is written as a count followed by each element via
 * SingleAddressVerifyResponse$$Parcelable, all sharing one IdentityCollection, so an address that
 * appears more than once is stored once and read back as one object. write and read must list the
 * same fields in the same order, with the inherited base fields after the list.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MultipleAddressesVerifyResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse>
{

  private com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse multipleAddressesVerifyResponse$$0;

  public static final Parcelable.Creator<MultipleAddressesVerifyResponse$$Parcelable> CREATOR = new Parcelable.Creator<MultipleAddressesVerifyResponse$$Parcelable>()
  {


    @Override
    public com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse$$Parcelable createFromParcel(Parcel parcel$$5)
    {
      // A new identity map per unparcel keeps keys from separate parcels apart.
      return new com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse$$Parcelable(read(parcel$$5, new IdentityCollection()));
    }

    @Override
    public com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse$$Parcelable[] newArray(int size)
    {
      return new com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse$$Parcelable[size];
    }

  };

  public MultipleAddressesVerifyResponse$$Parcelable(com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse multipleAddressesVerifyResponse$$2)
  {
    multipleAddressesVerifyResponse$$0 = multipleAddressesVerifyResponse$$2;
  }


  @Override
  public void writeToParcel(Parcel parcel$$3, int flags)
  {
    write(multipleAddressesVerifyResponse$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse multipleAddressesVerifyResponse$$3, Parcel parcel$$5, int flags, IdentityCollection identityMap$$3) {
    // -1 means this instance has not been written yet in this pass.
    int int$$0 = identityMap$$3.getKey(multipleAddressesVerifyResponse$$3);
    if (int$$0 != -1) {
      // Back-reference: only the existing key is written, no fields.
      parcel$$5.writeInt(int$$0);
    } else {
      // The key comes first so read can register the object before its fields.
      parcel$$5.writeInt(identityMap$$3.put(multipleAddressesVerifyResponse$$3));
      if (multipleAddressesVerifyResponse$$3.addresses == null) {
        // -1 marks a null list, distinct from an empty list, which writes 0.
        parcel$$5.writeInt(-1);
      } else {
        // The size prefix tells read how many element records follow; two addresses write 2 and
        // then two records.
        parcel$$5.writeInt(multipleAddressesVerifyResponse$$3.addresses.size());
        for (int int$$1$$ = 0; int$$1$$ < multipleAddressesVerifyResponse$$3.addresses.size(); int$$1$$++) {
            // Passing the same identity map lets an element refer to an instance already written
            // earlier in this parcel.
            SingleAddressVerifyResponse$$Parcelable.write(multipleAddressesVerifyResponse$$3.addresses.get(int$$1$$), parcel$$5, flags, identityMap$$3);

        }
      }

      parcel$$5.writeString(multipleAddressesVerifyResponse$$3.reference);
      parcel$$5.writeInt(multipleAddressesVerifyResponse$$3.success ? 1 : 0);
      parcel$$5.writeString(multipleAddressesVerifyResponse$$3.echo);
      parcel$$5.writeString(multipleAddressesVerifyResponse$$3.message);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags.
    return 0;
  }

  @Override
  public com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse getParcel() {
    return multipleAddressesVerifyResponse$$0;
  }

  public static com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse read(Parcel parcel$$7, IdentityCollection identityMap$$5) {
    // The leading key decides between reusing an instance and building a new one.
    int int$$1 = parcel$$7.readInt();
    if (identityMap$$5.containsKey(int$$1)) {
      // Present but reserved means the instance is still mid-construction, so the cycle is
      // reported by throwing.
      if(identityMap$$5.isReserved(int$$1))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse) identityMap$$5.get(int$$1);
    } else {
      // Reserve and store before reading fields, so nested reads can resolve this instance.
      int int$$2 = identityMap$$5.reserve();
      com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse multipleAddressesVerifyResponse$$7 = new com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse();
      identityMap$$5.put(int$$2, multipleAddressesVerifyResponse$$7);
      int int$$3 = parcel$$7.readInt();
      // A negative count restores null, otherwise an ArrayList presized to the count; with -1 the
      // loop below runs zero times, so the null list is never touched.
      java.util.ArrayList<com.pelvobex.lib.network.model.response.SingleAddressVerifyResponse> addresses$$4 = int$$3 < 0 ? null : new java.util.ArrayList<com.pelvobex.lib.network.model.response.SingleAddressVerifyResponse>(int$$3);
      for (int int$$4 = 0; int$$4 < int$$3; int$$4++) {
          // Elements share this identity map, so a repeated address resolves to the same object.
          com.pelvobex.lib.network.model.response.SingleAddressVerifyResponse addresses$$8 = (com.pelvobex.lib.network.model.response.SingleAddressVerifyResponse) SingleAddressVerifyResponse$$Parcelable.read(parcel$$7, identityMap$$5);
          addresses$$4.add(addresses$$8);
      }
      multipleAddressesVerifyResponse$$7.addresses = addresses$$4;
      // Base fields are read in the same order write emits them.
      multipleAddressesVerifyResponse$$7.reference = parcel$$7.readString();
      multipleAddressesVerifyResponse$$7.success = parcel$$7.readInt() == 1;
      multipleAddressesVerifyResponse$$7.echo = parcel$$7.readString();
      multipleAddressesVerifyResponse$$7.message = parcel$$7.readString();
      com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse multipleAddressesVerifyResponse$$6 = multipleAddressesVerifyResponse$$7;
      // Maps the parcel's key to the finished instance for later back-references.
      identityMap$$5.put(int$$1, multipleAddressesVerifyResponse$$6);
      return multipleAddressesVerifyResponse$$6;
    }
  }

}
