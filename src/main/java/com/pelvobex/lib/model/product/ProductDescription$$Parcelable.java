/*
 * Flattens a ProductDescription into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection to track instances already handled. writeToParcel and the CREATOR each start
 * a fresh collection and delegate to the static write and read. Other wrappers call those same
 * static methods with their own shared collection when a description is nested inside a larger
 * object. The read order must match the write order field for field, since the parcel carries no
 * field names.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDescription$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.ProductDescription>
{

    /**
     * The wrapped instance; set by the constructor and handed back unchanged by getParcel.
     */
    private com.pelvobex.lib.model.product.ProductDescription productDescription$$0;
    public final static Creator<ProductDescription$$Parcelable> CREATOR = (new Creator<ProductDescription$$Parcelable>() {
        

        @Override
        public ProductDescription$$Parcelable createFromParcel(android.os.Parcel parcel0) {
            // A new IdentityCollection per top-level parcel means identity keys are only
            // meaningful within this one read.
            return new ProductDescription$$Parcelable(ProductDescription$$Parcelable.read(parcel0, new IdentityCollection()));
        }

        @Override
        public ProductDescription$$Parcelable[] newArray(int i) {
            return new ProductDescription$$Parcelable[i] ;
        }

    }
    );

    public ProductDescription$$Parcelable(com.pelvobex.lib.model.product.ProductDescription productDescription$$2) {
        productDescription$$0 = productDescription$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(productDescription$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    public static void write(com.pelvobex.lib.model.product.ProductDescription productDescription$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        // A key other than -1 means this exact instance was already written in the current pass,
        // so only its key is emitted and the reader resolves it to the same object.
        int identity$$0 = identityCollection$$0 .getKey(productDescription$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put assigns the instance a new key, written first so read can register the object
            // under it before reading the fields.
            parcel$$1 .writeInt(identityCollection$$0 .put(productDescription$$1));
            parcel$$1 .writeString(productDescription$$1 .paragraph);
            parcel$$1 .writeString(productDescription$$1 .headerAssetUrl);
            // The four type-name fields are private, so they are copied by reflection through
            // InjectionUtil rather than direct field access; their order here (list, paragraph,
            // quote, fine print) must match read.
            parcel$$1 .writeString(InjectionUtil.getField(String.class, com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$1, "LIST_TYPE_STRING"));
            parcel$$1 .writeString(InjectionUtil.getField(String.class, com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$1, "PARAGRAPH_TYPE_STRING"));
            parcel$$1 .writeString(InjectionUtil.getField(String.class, com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$1, "QUOTE_TYPE_STRING"));
            parcel$$1 .writeString(InjectionUtil.getField(String.class, com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$1, "FINE_PRINT_TYPE_STRING"));
            parcel$$1 .writeString(productDescription$$1 .header);
            parcel$$1 .writeString(productDescription$$1 .type);
            parcel$$1 .writeString(productDescription$$1 .align);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.pelvobex.lib.model.product.ProductDescription getParcel() {
        return productDescription$$0;
    }

    public static com.pelvobex.lib.model.product.ProductDescription read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        com.pelvobex.lib.model.product.ProductDescription productDescription$$3;
        int identity$$1 = parcel$$2 .readInt();
        // A known key points either at an instance already finished, which is shared, or at one
        // still being built, which is an instance loop this reader cannot resolve.
        if (identityCollection$$1 .containsKey(identity$$1)) {
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            productDescription$$3 = ((com.pelvobex.lib.model.product.ProductDescription) identityCollection$$1 .get(identity$$1));
        } else {
            // The empty object is filed under a fresh reservation before any field is read; it is
            // filed under its written key only after every field is set.
            int reservation$$0 = identityCollection$$1 .reserve();
            com.pelvobex.lib.model.product.ProductDescription productDescription$$2 = new com.pelvobex.lib.model.product.ProductDescription();
            identityCollection$$1 .put(reservation$$0, productDescription$$2);
            productDescription$$2 .paragraph = parcel$$2 .readString();
            productDescription$$2 .headerAssetUrl = parcel$$2 .readString();
            InjectionUtil.setField(com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$2, "LIST_TYPE_STRING", parcel$$2 .readString());
            InjectionUtil.setField(com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$2, "PARAGRAPH_TYPE_STRING", parcel$$2 .readString());
            InjectionUtil.setField(com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$2, "QUOTE_TYPE_STRING", parcel$$2 .readString());
            InjectionUtil.setField(com.pelvobex.lib.model.product.ProductDescription.class, productDescription$$2, "FINE_PRINT_TYPE_STRING", parcel$$2 .readString());
            productDescription$$2 .header = parcel$$2 .readString();
            productDescription$$2 .type = parcel$$2 .readString();
            productDescription$$2 .align = parcel$$2 .readString();
            productDescription$$3 = productDescription$$2;
            // Recording under the written key lets later back-references in the same parcel return
            // this instance instead of a copy.
            identityCollection$$1 .put(identity$$1, productDescription$$3);
        }
        return productDescription$$3;
    }

}
