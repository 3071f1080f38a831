/*
 * Parcels and unparcels a CheckoutProcessResponse using Parceler's identity tracking. write sends
 * an identity key, then order details, FpgBucks, the reward count and the inherited
 * DefaultResponse fields. read takes them back in that exact order and fills the private fields by
 * name. Nested OrderDetails and FpgBucks objects go through their own wrappers with the shared
 * IdentityCollection, so an instance reached twice in one pass is written in full only once.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CheckoutProcessResponse$$Parcelable
    implements Parcelable, ParcelWrapper<CheckoutProcessResponse>
{

  /**
   * The response being carried, set only by the constructor.
   */
  private CheckoutProcessResponse checkoutProcessResponse$$0;
  /**
   * Each createFromParcel starts with a new IdentityCollection.
   */
  public static final Parcelable.Creator<CheckoutProcessResponse$$Parcelable> CREATOR = new Parcelable.Creator<CheckoutProcessResponse$$Parcelable>()
  {


    @Override
    public CheckoutProcessResponse$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      // Rebuilds through the static read with a fresh IdentityCollection, then wraps the result.
      return new CheckoutProcessResponse$$Parcelable(CheckoutProcessResponse$$Parcelable.read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public CheckoutProcessResponse$$Parcelable[] newArray(int size)
    {
      return new CheckoutProcessResponse$$Parcelable[size] ;
    }

  }
  ;

  public CheckoutProcessResponse$$Parcelable(CheckoutProcessResponse checkoutprocessresponse$$2) {
    this.checkoutProcessResponse$$0 = checkoutprocessresponse$$2;
  }

  public int describeContents() {
    // Returns 0 because no file descriptors are flattened.
    return  0;
  }

  /**
   * Each top-level write starts with a new IdentityCollection.
   */
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(checkoutProcessResponse$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Static so that other wrappers can embed a CheckoutProcessResponse in their own parcel using
   * their shared identity map.
   */
  public static void write(CheckoutProcessResponse checkoutprocessresponse$$3, Parcel parcel$$3, int flags, IdentityCollection identitymap$$2) {
    int identity$$2 = identitymap$$2 .getKey(checkoutprocessresponse$$3);
    // getKey returns -1 for an object not yet written in this pass; any other value means only the
    // key is sent.
    if (identity$$2 != -1) {
      parcel$$3 .writeInt(identity$$2);
    } else {
      // The new key goes out first, and read takes it as the identity of the record that follows.
      parcel$$3 .writeInt(identitymap$$2 .put(checkoutprocessresponse$$3));
      // The sequence from here down is the wire format and must match read step for step.
      OrderDetails$$Parcelable.write( checkoutprocessresponse$$3 .getOrderDetails(), parcel$$3, flags, identitymap$$2);
      FpgBucks$$Parcelable.write( checkoutprocessresponse$$3 .getFpgBucks(), parcel$$3, flags, identitymap$$2);
      parcel$$3 .writeInt( checkoutprocessresponse$$3 .getFpgBucksReward());
      parcel$$3 .writeString( checkoutprocessresponse$$3 .result);
      parcel$$3 .writeString(((DefaultResponse) checkoutprocessresponse$$3 ) .reference);
      // threadKey is taken reflectively from DefaultResponse, so its name is checked only at
      // runtime.
      parcel$$3 .writeString(InjectionUtil.getField(String.class, DefaultResponse.class, checkoutprocessresponse$$3, "threadKey"));
      // The boolean is written as 1 or 0.
      parcel$$3 .writeInt(((DefaultResponse) checkoutprocessresponse$$3 ) .success ? 1 : 0);
      parcel$$3 .writeInt(((DefaultResponse) checkoutprocessresponse$$3 ) .errorCode);
      parcel$$3 .writeString(((DefaultResponse) checkoutprocessresponse$$3 ) .echo);
      parcel$$3 .writeString(((DefaultResponse) checkoutprocessresponse$$3 ) .message);
      parcel$$3 .writeString(((DefaultResponse) checkoutprocessresponse$$3 ) .title);
    }
  }

  public CheckoutProcessResponse getParcel() {
    return checkoutProcessResponse$$0;
  }

  /**
   * Consumes one response at the current parcel position, written by write, using the same
   * IdentityCollection across nested reads.
   */
  public static CheckoutProcessResponse read(Parcel parcel$$5, IdentityCollection identitymap$$3) {
    int identity$$3 = parcel$$5 .readInt();
    if (identitymap$$3 .containsKey(identity$$3)) {
      // A reserved key belongs to an object whose read has not finished, which signals a reference
      // loop; the code throws instead of returning a partial object.
      if (identitymap$$3 .isReserved(identity$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // A key that is already filled returns the earlier instance, and nothing more is read.
      return ((CheckoutProcessResponse) identitymap$$3 .get(identity$$3));
    }
    // The empty instance is stored under a reserved key before its nested objects are read, so a
    // reference back to it can be matched.
    int key$$0 = identitymap$$3 .reserve();
    CheckoutProcessResponse checkoutprocessresponse$$1  = new CheckoutProcessResponse ();
    identitymap$$3 .put(key$$0, (Object) checkoutprocessresponse$$1 );
    // The field names passed as strings must match CheckoutProcessResponse's private fields, or
    // setField fails at runtime.
    InjectionUtil.setField(CheckoutProcessResponse .class, checkoutprocessresponse$$1 , "orderDetails", OrderDetails$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(CheckoutProcessResponse .class, checkoutprocessresponse$$1 , "fpgBucks", FpgBucks$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(CheckoutProcessResponse .class, checkoutprocessresponse$$1 , "fpgBucksReward", parcel$$5 .readInt());
    // result and the other inherited fields follow the order that write used.
    checkoutprocessresponse$$1 .result = parcel$$5 .readString();
    ((DefaultResponse) checkoutprocessresponse$$1 ) .reference = parcel$$5 .readString();
    InjectionUtil.setField(DefaultResponse .class, checkoutprocessresponse$$1 , "threadKey", parcel$$5 .readString());
    ((DefaultResponse) checkoutprocessresponse$$1 ) .success = parcel$$5 .readInt()==1;
    ((DefaultResponse) checkoutprocessresponse$$1 ) .errorCode = parcel$$5 .readInt();
    ((DefaultResponse) checkoutprocessresponse$$1 ) .echo = parcel$$5 .readString();
    ((DefaultResponse) checkoutprocessresponse$$1 ) .message = parcel$$5 .readString();
    ((DefaultResponse) checkoutprocessresponse$$1 ) .title = parcel$$5 .readString();
    // Records the completed response under the key read at the start.
    identitymap$$3 .put(identity$$3, (Object) checkoutprocessresponse$$1 );
    return checkoutprocessresponse$$1;
  }

}
