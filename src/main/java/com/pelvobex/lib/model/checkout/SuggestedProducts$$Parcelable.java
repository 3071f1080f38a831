/*
 * Moves a SuggestedProducts between Android Parcels through Parceler. The constructor wraps an
 * instance, writeToParcel hands it to the static write with a fresh IdentityCollection, and
 * CREATOR rebuilds it by calling the static read with its own fresh collection. write and read
 * must walk the same field order: headerText, the show flag, then the product list. Each product
 * is passed to ProductSuggested$$Parcelable with the same identity collection, so an object met
 * twice is written once and afterwards only referenced by id. The private fields are reached
 * through InjectionUtil rather than through the getters and setters.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SuggestedProducts$$Parcelable
    implements Parcelable, ParcelWrapper<SuggestedProducts>
{

    /**
     * Wrapped instance that writeToParcel serializes and getParcel returns as is.
     */
    private SuggestedProducts suggestedProducts$$0;

    public static final Creator<SuggestedProducts$$Parcelable> CREATOR = new Creator<SuggestedProducts$$Parcelable>() {


        @Override
        public SuggestedProducts$$Parcelable createFromParcel(Parcel parcel) {
            // Each incoming parcel gets its own IdentityCollection, so id back-references resolve
            // only within that one parcel.
            return new SuggestedProducts$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SuggestedProducts$$Parcelable[] newArray(int size) {
            return new SuggestedProducts$$Parcelable[size] ;
        }

    };

    public SuggestedProducts$$Parcelable(SuggestedProducts suggestedProducts$$2) {
        suggestedProducts$$0 = suggestedProducts$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        // A new IdentityCollection per call means repeated instances are shared only within this
        // single write.
        write(suggestedProducts$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(SuggestedProducts suggestedProducts$$2 , Parcel parcel$$1, int flags$$1, IdentityCollection identity) {
        // getKey yields -1 for an object not yet written in this pass; any other value is the id
        // it was written under, so only that id goes out and the reader returns the instance it
        // already built.
        int identity$$1 = identity.getKey(suggestedProducts$$2) ;
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1)  ;
        } else {
            // put records the object and returns its new id, which is written ahead of the fields
            // so read can register the instance before filling it.
            parcel$$1 .writeInt(identity .put(suggestedProducts$$2) )  ;
            parcel$$1 .writeString(((String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.lib.model.checkout.SuggestedProducts.class, suggestedProducts$$2, "headerText"))) ;
            // Booleans travel as ints, 1 for true and 0 for false.
            parcel$$1 .writeInt((((boolean) InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.checkout.SuggestedProducts.class, suggestedProducts$$2, "show"))) ? 1 : 0)  ;
            if (((java.util.List<com.pelvobex.lib.model.checkout.ProductSuggested>) InjectionUtil .getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.checkout.ProductSuggested>>(), com.pelvobex.lib.model.checkout.SuggestedProducts.class, suggestedProducts$$2, "productsSuggested")) == null) {
                // -1 marks a null list
                parcel$$1 .writeInt(-1)  ;
            } else {
                // Length prefix for the list: a list of 3 products writes 3, then three product
                // records, and read allocates an ArrayList of 3 and reads exactly three entries.
                parcel$$1 .writeInt((((java.util.List<com.pelvobex.lib.model.checkout.ProductSuggested>) InjectionUtil .getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.checkout.ProductSuggested>>(), com.pelvobex.lib.model.checkout.SuggestedProducts.class, suggestedProducts$$2, "productsSuggested")) .size()))  ;
                for (com.pelvobex.lib.model.checkout.ProductSuggested productsSuggested$$2 : ((java.util.List<com.pelvobex.lib.model.checkout.ProductSuggested>) InjectionUtil .getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.pelvobex.lib.model.checkout.ProductSuggested>>(), com.pelvobex.lib.model.checkout.SuggestedProducts.class, suggestedProducts$$2, "productsSuggested"))) {
                    // Sharing the identity collection lets a product that appears twice in the
                    // list be written once and referenced by id the second time.
                    ProductSuggested$$Parcelable.write(productsSuggested$$2 , parcel$$1, flags$$1, identity)  ;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public SuggestedProducts getParcel() {
        return suggestedProducts$$0;
    }

    public static SuggestedProducts read(Parcel parcel$$2, IdentityCollection identity$$2) {
        int id = parcel$$2 .readInt();
        int id$$1 = id;
        if (identity$$2 .containsKey(id)) {
              // A known id that is still marked reserved belongs to an object whose read has not
              // finished, and this case throws instead of returning it.
              if (identity$$2 .isReserved(id$$1)) {
                  throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")  ;
              } else {
                  return ((SuggestedProducts) identity$$2 .get(id$$1))  ;
              }
        } else {
            // The new instance is registered under a reserved id before any field is read, so
            // nested reads that point back to it by id can find it.
            int id$$2 = identity$$2 .reserve();
            SuggestedProducts suggestedProducts$$1 = new SuggestedProducts();
            identity$$2 .put(id$$2, suggestedProducts$$1);
            InjectionUtil.setField(SuggestedProducts .class, suggestedProducts$$1, "headerText", parcel$$2 .readString())  ;
            // Only the value 1 becomes true; any other int reads as false.
            InjectionUtil.setField(SuggestedProducts .class, suggestedProducts$$1, "show", ((parcel$$2 .readInt() == 1) ? true : false))  ;
            java.util.List<com.pelvobex.lib.model.checkout.ProductSuggested> list$$0;
            int int$$0 = parcel$$2 .readInt();
            // Any negative count restores null, which matches the -1 written for a null list; a
            // count of zero yields an empty list.
            if (int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new java.util.ArrayList<com.pelvobex.lib.model.checkout.ProductSuggested>(
                    int$$0)  ;
                
                int int$$1 = 0;
                while (int$$1 < int$$0) {
                    ProductSuggested list$$0$$1 = ProductSuggested$$Parcelable.read(parcel$$2, identity$$2);
                    list$$0 .add(list$$0$$1)  ;
                    
                    int$$1 += 1 ;
                }
            }
            InjectionUtil.setField(SuggestedProducts .class, suggestedProducts$$1, "productsSuggested", list$$0)  ;
            // Maps the instance under the id read from the parcel, so later occurrences of that id
            // in the same parcel resolve to this object.
            identity$$2 .put(id, suggestedProducts$$1);
            return suggestedProducts$$1;
        }
    }

}
