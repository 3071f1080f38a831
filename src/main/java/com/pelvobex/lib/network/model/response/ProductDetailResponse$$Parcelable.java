/*
 * Carries a ProductDetailResponse through an Android Parcel via Parceler. write emits an identity
 * key, then result, then the products list (a count plus each ProductDetail through its own
 * wrapper), then the inherited base fields; read consumes them in that same order. One
 * IdentityCollection spans the whole pass, so a product reached twice is written once and comes
 * back as one shared instance.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.product.ProductDetail$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDetailResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.network.model.response.ProductDetailResponse>
{

  private com.pelvobex.lib.network.model.response.ProductDetailResponse productDetailResponse$$0;

  public static final Parcelable.Creator<ProductDetailResponse$$Parcelable> CREATOR = new Parcelable.Creator<ProductDetailResponse$$Parcelable>()
  {


    @Override
    public com.pelvobex.lib.network.model.response.ProductDetailResponse$$Parcelable createFromParcel(Parcel parcel$$5)
    {
      // A new identity map per unparcel keeps keys from different parcels apart.
      return new com.pelvobex.lib.network.model.response.ProductDetailResponse$$Parcelable(read(parcel$$5, new IdentityCollection()));
    }

    @Override
    public com.pelvobex.lib.network.model.response.ProductDetailResponse$$Parcelable[] newArray(int size)
    {
      return new com.pelvobex.lib.network.model.response.ProductDetailResponse$$Parcelable[size];
    }

  };

  public ProductDetailResponse$$Parcelable(com.pelvobex.lib.network.model.response.ProductDetailResponse productDetailResponse$$2)
  {
    productDetailResponse$$0 = productDetailResponse$$2;
  }


  @Override
  public void writeToParcel(Parcel parcel$$3, int flags)
  {
    // Likewise, every top-level write starts numbering identities afresh.
    write(productDetailResponse$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.lib.network.model.response.ProductDetailResponse productDetailResponse$$3, Parcel parcel$$5, int flags, IdentityCollection identityMap$$3) {
    // getKey returns -1 for an instance not yet seen in this pass.
    int int$$0 = identityMap$$3.getKey(productDetailResponse$$3);
    if (int$$0 != -1) {
      // Seen before, so only its key is written.
      parcel$$5.writeInt(int$$0);
    } else {
      // The newly assigned key leads the record so read can register the object first.
      parcel$$5.writeInt(identityMap$$3.put(productDetailResponse$$3));
      // result precedes the list, so read must take it before the count.
      parcel$$5.writeString(productDetailResponse$$3.result);
      if (productDetailResponse$$3.products == null) {
        // -1 encodes a null list; an empty list writes 0, so the two stay distinct after
        // unparceling.
        parcel$$5.writeInt(-1);
      } else {
        parcel$$5.writeInt(productDetailResponse$$3.products.size());
        for (int int$$1$$ = 0; int$$1$$ < productDetailResponse$$3.products.size(); int$$1$$++) {
            // Each product goes through its own wrapper with the shared identity map; three
            // products write 3 followed by three keyed records.
            ProductDetail$$Parcelable.write(productDetailResponse$$3.products.get(int$$1$$), parcel$$5, flags, identityMap$$3);

        }
      }

      parcel$$5.writeString(productDetailResponse$$3.reference);
      parcel$$5.writeInt(productDetailResponse$$3.success ? 1 : 0);
      parcel$$5.writeString(productDetailResponse$$3.echo);
      parcel$$5.writeString(productDetailResponse$$3.message);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.lib.network.model.response.ProductDetailResponse getParcel() {
    return productDetailResponse$$0;
  }

  public static com.pelvobex.lib.network.model.response.ProductDetailResponse read(Parcel parcel$$7, IdentityCollection identityMap$$5) {
    // The leading key selects reuse or construction.
    int int$$1 = parcel$$7.readInt();
    if (identityMap$$5.containsKey(int$$1)) {
      // A present but reserved key points back into an instance still being built, which cannot be
      // completed here, so it throws.
      if(identityMap$$5.isReserved(int$$1))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.pelvobex.lib.network.model.response.ProductDetailResponse) identityMap$$5.get(int$$1);
    } else {
      // The instance is reserved and stored before its fields are read, so nested references can
      // find it.
      int int$$2 = identityMap$$5.reserve();
      com.pelvobex.lib.network.model.response.ProductDetailResponse productDetailResponse$$7 = new com.pelvobex.lib.network.model.response.ProductDetailResponse();
      identityMap$$5.put(int$$2, productDetailResponse$$7);
      productDetailResponse$$7.result = parcel$$7.readString();
      int int$$3 = parcel$$7.readInt();
      // A negative count gives null, otherwise an ArrayList sized to the count; the loop then
      // reads exactly that many products.
      java.util.ArrayList<com.pelvobex.lib.model.product.ProductDetail> products$$4 = int$$3 < 0 ? null : new java.util.ArrayList<com.pelvobex.lib.model.product.ProductDetail>(int$$3);
      for (int int$$4 = 0; int$$4 < int$$3; int$$4++) {
          com.pelvobex.lib.model.product.ProductDetail products$$8 = (com.pelvobex.lib.model.product.ProductDetail) ProductDetail$$Parcelable.read(parcel$$7, identityMap$$5);
          products$$4.add(products$$8);
      }
      productDetailResponse$$7.products = products$$4;
      productDetailResponse$$7.reference = parcel$$7.readString();
      // Only 1 reads as true, matching the 1 or 0 that write emits.
      productDetailResponse$$7.success = parcel$$7.readInt() == 1;
      productDetailResponse$$7.echo = parcel$$7.readString();
      productDetailResponse$$7.message = parcel$$7.readString();
      com.pelvobex.lib.network.model.response.ProductDetailResponse productDetailResponse$$6 = productDetailResponse$$7;
      // Stores the finished object under the parcel's key for any later back-reference.
      identityMap$$5.put(int$$1, productDetailResponse$$6);
      return productDetailResponse$$6;
    }
  }

}
