/*
 * Writes a ProductSuggested, including the fields it inherits from Product, into an Android Parcel
 * and reads it back. Its own two fields are accessed directly, while the inherited ones go through
 * ProductFieldAccessor's get and set methods. Nested objects (subproduct id candidates, the
 * enhanced thumbnail URL and the monthly config) are handed to their own $$Parcelable classes with
 * the same IdentityCollection. Shared instances are therefore written once and restored as one
 * object. read must consume values in exactly the order write produced them.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig$$Parcelable;
import com.pelvobex.lib.model.home.ProductFieldAccessor;
import com.pelvobex.lib.model.home.ProductUrl$$Parcelable;
import com.pelvobex.lib.model.home.SubproductIdsCandidate;
import com.pelvobex.lib.model.home.SubproductIdsCandidate$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductSuggested$$Parcelable
    implements Parcelable, ParcelWrapper<ProductSuggested> {
  private ProductSuggested productSuggested;

  public ProductSuggested$$Parcelable(ProductSuggested productSuggested) {
    this.productSuggested = productSuggested;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(productSuggested, parcel, flags, new IdentityCollection());
  }

  public static void write(ProductSuggested productSuggested, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance that was already written is stored only as a reference to its id
    int identity = identityMap.getKey(productSuggested);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(productSuggested));
      parcel.writeString(productSuggested.optionsText);
      // Stored as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(productSuggested.isFavorite ? 1 : 0);
      // Fields inherited from Product are reached through the accessor in its package
      parcel.writeString(ProductFieldAccessor.accessProduct$FG$dealText(productSuggested));
      // The candidate list is written as a count followed by each candidate's record, and it is
      // fetched again for the size and for the loop.
      if (ProductFieldAccessor.accessProduct$FG$mSubproductIdsCandidates(productSuggested) == null) {
        // -1 marks a null list
        parcel.writeInt(-1);
      } else {
        // For three candidates this writes 3 followed by three SubproductIdsCandidate records,
        // each a full record or just an id if that candidate was already written.
        parcel.writeInt(ProductFieldAccessor.accessProduct$FG$mSubproductIdsCandidates(productSuggested).size());
        for (SubproductIdsCandidate candidate : ProductFieldAccessor.accessProduct$FG$mSubproductIdsCandidates(productSuggested)) {
          SubproductIdsCandidate$$Parcelable.write(candidate, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(ProductFieldAccessor.accessProduct$FG$price(productSuggested));
      parcel.writeInt(ProductFieldAccessor.accessProduct$FG$msrp(productSuggested));
      // The nested thumbnailEnhanced and config objects are written inline between plain fields,
      // so their records sit in the middle of this object's data and read must call the matching
      // readers at the same points.
      ProductUrl$$Parcelable.write(ProductFieldAccessor.accessProduct$FG$thumbnailEnhanced(productSuggested), parcel, flags, identityMap);
      parcel.writeString(ProductFieldAccessor.accessProduct$FG$id(productSuggested));
      parcel.writeString(ProductFieldAccessor.accessProduct$FG$title(productSuggested));
      CommonMonthlyProductConfig$$Parcelable.write(ProductFieldAccessor.accessProduct$FG$config(productSuggested), parcel, flags, identityMap);
      parcel.writeString(ProductFieldAccessor.accessProduct$FG$thumbnailUrl(productSuggested));
    }
  }

  @Override
  public ProductSuggested getParcel() {
    return productSuggested;
  }

  public static ProductSuggested read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved id means this object is still being rebuilt further up the stack, so a second
      // request for it cannot be satisfied and Parceler throws.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ProductSuggested) identityMap.get(identity);
    }
    int reservedId = identityMap.reserve();
    ProductSuggested productSuggested;
    // The no-argument constructor is required because every field is set after creation.
    productSuggested = new ProductSuggested();
    identityMap.put(reservedId, productSuggested);
    productSuggested.optionsText = parcel.readString();
    productSuggested.isFavorite = parcel.readInt() == 1;
    ProductFieldAccessor.accessProduct$FS$dealText(productSuggested, parcel.readString());
    int size = parcel.readInt();
    ArrayList<SubproductIdsCandidate> candidates;
    // Any negative count restores null, so a null list and an empty list stay distinct.
    if (size < 0) {
      candidates = null;
    } else {
      candidates = new ArrayList<SubproductIdsCandidate>(size);
      for (int i = 0; i < size; i++) {
        SubproductIdsCandidate candidate;
        candidate = SubproductIdsCandidate$$Parcelable.read(parcel, identityMap);
        candidates.add(candidate);
      }
    }
    ProductFieldAccessor.accessProduct$FS$mSubproductIdsCandidates(productSuggested, candidates);
    ProductFieldAccessor.accessProduct$FS$price(productSuggested, parcel.readInt());
    ProductFieldAccessor.accessProduct$FS$msrp(productSuggested, parcel.readInt());
    // ProductUrl$$Parcelable.read consumes that object's own records from the parcel before id and
    // title are read.
    ProductFieldAccessor.accessProduct$FS$thumbnailEnhanced(productSuggested, ProductUrl$$Parcelable.read(parcel, identityMap));
    ProductFieldAccessor.accessProduct$FS$id(productSuggested, parcel.readString());
    ProductFieldAccessor.accessProduct$FS$title(productSuggested, parcel.readString());
    ProductFieldAccessor.accessProduct$FS$config(productSuggested, CommonMonthlyProductConfig$$Parcelable.read(parcel, identityMap));
    ProductFieldAccessor.accessProduct$FS$thumbnailUrl(productSuggested, parcel.readString());
    // Also registers the object under the id read from the parcel, which later references in this
    // parcel resolve to.
    identityMap.put(identity, productSuggested);
    return productSuggested;
  }

  public static final Parcelable.Creator<ProductSuggested$$Parcelable> CREATOR = new Creator<ProductSuggested$$Parcelable>() {
    @Override
    public ProductSuggested$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unparcel starts a fresh identity map, so ids from one parcel never match
      // objects from another.
      return new ProductSuggested$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ProductSuggested$$Parcelable[] newArray(int size) {
      return new ProductSuggested$$Parcelable[size];
    }
  };
}
