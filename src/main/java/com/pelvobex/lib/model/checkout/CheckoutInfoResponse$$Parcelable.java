/*
 * Flattens a CheckoutInfoResponse into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection to track objects already handled. write and read mirror each other. write
 * emits an identity key and then, for an object not yet seen, every field in a fixed sequence,
 * handing nested models to their own wrappers' static write with the same collection. read
 * consumes that exact sequence and sets the fields, reflectively where they are private. A change
 * to the field order in one method must be made in the other, or every later value is taken from
 * the wrong position.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.Item$$Parcelable;
import com.pelvobex.lib.model.cart.Shipping$$Parcelable;
import com.pelvobex.lib.model.cart.Summary$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CheckoutInfoResponse$$Parcelable
    implements Parcelable, ParcelWrapper<CheckoutInfoResponse>
{

  /**
   * The wrapped response, set once by the constructor; writeToParcel serializes it and getParcel
   * hands it back.
   */
  private CheckoutInfoResponse checkoutInfoResponse$$0;
  /**
   * Each createFromParcel starts with a new IdentityCollection, so separate reads share nothing.
   */
  public static final Parcelable.Creator<CheckoutInfoResponse$$Parcelable> CREATOR = new Parcelable.Creator<CheckoutInfoResponse$$Parcelable>()
  {


    @Override
    public CheckoutInfoResponse$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      // Going through the static read lets every nested wrapper share one IdentityCollection for
      // this parcel; the rebuilt response is then wrapped.
      return new CheckoutInfoResponse$$Parcelable(CheckoutInfoResponse$$Parcelable.read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public CheckoutInfoResponse$$Parcelable[] newArray(int size)
    {
      return new CheckoutInfoResponse$$Parcelable[size] ;
    }

  }
  ;

  public CheckoutInfoResponse$$Parcelable(CheckoutInfoResponse checkoutinforesponse$$2) {
    this.checkoutInfoResponse$$0 = checkoutinforesponse$$2;
  }

  public int describeContents() {
    // Returns 0 because no file descriptors are written into the parcel.
    return  0;
  }

  /**
   * Each top-level write starts with a new IdentityCollection.
   */
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(checkoutInfoResponse$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Static so that other wrappers can embed a CheckoutInfoResponse in their own parcel with their
   * shared identity map, not only through writeToParcel.
   */
  public static void write(CheckoutInfoResponse checkoutinforesponse$$3, Parcel parcel$$3, int flags, IdentityCollection identitymap$$2) {
    // A result of -1 means this object has not yet been written in this pass.
    int identity$$2 = identitymap$$2 .getKey(checkoutinforesponse$$3);
    if (identity$$2 != -1) {
      // Already written: only its key goes out, so a second reference to the same instance costs
      // one int and read returns the earlier object.
      parcel$$3 .writeInt(identity$$2);
    } else {
      // put registers the object and returns its key, which is written first; read takes this int
      // as the identity of the record that follows.
      parcel$$3 .writeInt(identitymap$$2 .put(checkoutinforesponse$$3));
      // From here to the end the sequence is the wire format: summary, shipping, gift message,
      // saved count, FpgBucks, gateway, dialog, banner, items, hash, billing, then the inherited
      // fields; read must consume them in exactly this order.
      Summary$$Parcelable.write( checkoutinforesponse$$3 .getSummary(), parcel$$3, flags, identitymap$$2);
      Shipping$$Parcelable.write( checkoutinforesponse$$3 .getShipping(), parcel$$3, flags, identitymap$$2);
      GiftMessage$$Parcelable.write( checkoutinforesponse$$3 .getGiftMessage(), parcel$$3, flags, identitymap$$2);
      parcel$$3 .writeInt( checkoutinforesponse$$3 .getItemsSavedForLater());
      FpgBucks$$Parcelable.write( checkoutinforesponse$$3 .getFpgBucks(), parcel$$3, flags, identitymap$$2);
      parcel$$3 .writeString( checkoutinforesponse$$3 .getPreferredGateway());
      MessageDialog$$Parcelable.write( checkoutinforesponse$$3 .getNoInventoryDialog(), parcel$$3, flags, identitymap$$2);
      TopBanner$$Parcelable.write( checkoutinforesponse$$3 .getTopBanner(), parcel$$3, flags, identitymap$$2);
      // A null list is written as count -1 so read can restore null, while an empty list writes 0
      // and comes back empty; a list of 3 items writes 3 followed by three item records.
      if ( checkoutinforesponse$$3 .getItems() == null) {
        parcel$$3 .writeInt(-1);
      } else {
        parcel$$3 .writeInt( checkoutinforesponse$$3 .getItems().size());
        for (Item item$$3 : checkoutinforesponse$$3 .getItems()) {
          // Items share the identity map, so an Item that appears twice in the list is written in
          // full once and as a bare key the second time.
          Item$$Parcelable.write(item$$3, parcel$$3, flags, identitymap$$2);
        }
      }
      parcel$$3 .writeString( checkoutinforesponse$$3 .getTransactionHash());
      Billing$$Parcelable.write( checkoutinforesponse$$3 .getBilling(), parcel$$3, flags, identitymap$$2);
      // The inherited DefaultResponse fields follow, with result written directly from the
      // instance.
      parcel$$3 .writeString( checkoutinforesponse$$3 .result);
      parcel$$3 .writeString(((DefaultResponse) checkoutinforesponse$$3 ) .reference);
      // threadKey is fetched by field name through reflection, so renaming that field breaks
      // parceling at runtime rather than at compile time.
      parcel$$3 .writeString(InjectionUtil.getField(String.class, DefaultResponse.class, checkoutinforesponse$$3, "threadKey"));
      // The boolean is stored as 1 or 0; read treats only 1 as true.
      parcel$$3 .writeInt(((DefaultResponse) checkoutinforesponse$$3 ) .success ? 1 : 0);
      parcel$$3 .writeInt(((DefaultResponse) checkoutinforesponse$$3 ) .errorCode);
      parcel$$3 .writeString(((DefaultResponse) checkoutinforesponse$$3 ) .echo);
      parcel$$3 .writeString(((DefaultResponse) checkoutinforesponse$$3 ) .message);
      parcel$$3 .writeString(((DefaultResponse) checkoutinforesponse$$3 ) .title);
    }
  }

  public CheckoutInfoResponse getParcel() {
    // Returns the same instance that was passed to the constructor or produced by
    // createFromParcel.
    return checkoutInfoResponse$$0;
  }

  /**
   * Rebuilds one response from the parcel position left by a matching write, sharing
   * identitymap$$3 with any nested reads.
   */
  public static CheckoutInfoResponse read(Parcel parcel$$5, IdentityCollection identitymap$$3) {
    List<Item> list$$1;
    // The leading int is the identity key that write emitted.
    int identity$$3 = parcel$$5 .readInt();
    if (identitymap$$3 .containsKey(identity$$3)) {
      // A key that is still only reserved belongs to an object whose read has not finished higher
      // up this call chain, so the code throws rather than return an unfinished object.
      if (identitymap$$3 .isReserved(identity$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // Key seen before: the earlier instance is returned and nothing more is consumed, matching
      // write's key-only case.
      return ((CheckoutInfoResponse) identitymap$$3 .get(identity$$3));
    }
    // The new, still empty instance is stored under a reserved key before any field is read, so a
    // nested reference back to it can be matched to this object.
    int key$$0 = identitymap$$3 .reserve();
    CheckoutInfoResponse checkoutinforesponse$$1  = new CheckoutInfoResponse ();
    identitymap$$3 .put(key$$0, (Object) checkoutinforesponse$$1 );
    // Private fields are filled reflectively by name; each string must match the field name in
    // CheckoutInfoResponse exactly, or the call fails at runtime.
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "summary", Summary$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "shipping", Shipping$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "giftMessage", GiftMessage$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "itemsSavedForLater", parcel$$5 .readInt());
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "fpgBucks", FpgBucks$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "preferredGateway", parcel$$5 .readString());
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "noInventoryDialog", MessageDialog$$Parcelable.read(parcel$$5 , identitymap$$3));
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "topBanner", TopBanner$$Parcelable.read(parcel$$5 , identitymap$$3));
    int count$$1 = parcel$$5 .readInt();
    // A negative count means the list was null when written; passing it to new ArrayList would
    // throw for a negative capacity.
    if (count$$1 < 0) {
      list$$1 = null;
    } else {
      list$$1 = new ArrayList<Item>(count$$1);
      for (int i$$1 = 0; i$$1 < count$$1; i$$1++) {
        list$$1 .add(Item$$Parcelable.read(parcel$$5 , identitymap$$3));
      }
    }
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "items", list$$1);
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "transactionHash", parcel$$5 .readString());
    InjectionUtil.setField(CheckoutInfoResponse .class, checkoutinforesponse$$1 , "billing", Billing$$Parcelable.read(parcel$$5 , identitymap$$3));
    // result is assigned directly; the inherited fields below are read in the same order that
    // write emitted them.
    checkoutinforesponse$$1 .result = parcel$$5 .readString();
    ((DefaultResponse) checkoutinforesponse$$1 ) .reference = parcel$$5 .readString();
    // threadKey is set by name on DefaultResponse, the class named as its declarer in write as
    // well.
    InjectionUtil.setField(DefaultResponse .class, checkoutinforesponse$$1 , "threadKey", parcel$$5 .readString());
    ((DefaultResponse) checkoutinforesponse$$1 ) .success = parcel$$5 .readInt()==1;
    ((DefaultResponse) checkoutinforesponse$$1 ) .errorCode = parcel$$5 .readInt();
    ((DefaultResponse) checkoutinforesponse$$1 ) .echo = parcel$$5 .readString();
    ((DefaultResponse) checkoutinforesponse$$1 ) .message = parcel$$5 .readString();
    ((DefaultResponse) checkoutinforesponse$$1 ) .title = parcel$$5 .readString();
    // Stores the finished instance under the key read at the start, so later references with that
    // key in the same read return it.
    identitymap$$3 .put(identity$$3, (Object) checkoutinforesponse$$1 );
    return checkoutinforesponse$$1;
  }

}
