/*
 * Parcels a ProductDetailResponse for Android. write emits an identity, then the InkProduct list,
 * then the inherited response fields. read consumes the same sequence to rebuild the object. A
 * shared IdentityCollection turns repeated objects into integer back-references, so shared
 * instances survive the round trip as one object. Nested products are written and read through
 * InkProduct's own parceler with the same collection, which keeps identities consistent across the
 * whole tree.
 */
package com.pelvobex.cardslib.network.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.InkProduct$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDetailResponse$$Parcelable implements Parcelable, ParcelWrapper<ProductDetailResponse> {
    /**
     * The wrapped response, returned unchanged by getParcel.
     */
    private ProductDetailResponse productDetailResponse;
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ProductDetailResponse$$Parcelable> CREATOR = new Parcelable.Creator<ProductDetailResponse$$Parcelable>() {


        @Override
        public ProductDetailResponse$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh identity map for each top-level read keeps identities local to one parcel.
            return new ProductDetailResponse$$Parcelable(ProductDetailResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }


        @Override
        public ProductDetailResponse$$Parcelable[] newArray(int i) {
            // Array factory required by Parcelable.Creator; its elements start null.
            return new ProductDetailResponse$$Parcelable[i];
        }
    };

    public ProductDetailResponse$$Parcelable(ProductDetailResponse response) {
        productDetailResponse = response;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(productDetailResponse, parcel, flags, new IdentityCollection());
    }

    public static void write(ProductDetailResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the response is not yet in this parcel; otherwise only its identity is written.
        int identity = identityMap.getKey(response);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(response));
            if (response.products == null) {
                // A null products list is encoded as -1, distinct from an empty list written as 0.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(response.products.size());
                for (Object obj : response.products) {
                    // Each product shares the identity map, so a product appearing twice is
                    // written once and then referenced.
                    InkProduct$$Parcelable.write((InkProduct) obj, parcel, flags, identityMap);
                }
            }
            parcel.writeString(response.result);
            parcel.writeString(response.reference);
            // threadKey is accessed reflectively on DefaultResponse through InjectionUtil, unlike
            // the directly assigned fields.
            parcel.writeString((String) InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
            // success is written as 1 or 0; read maps only 1 back to true.
            parcel.writeInt(response.success ? 1 : 0);
            parcel.writeInt(response.errorCode);
            parcel.writeString(response.echo);
            parcel.writeString(response.message);
            parcel.writeString(response.title);
        }
    }

    @Override
    public ProductDetailResponse getParcel() {
        return productDetailResponse;
    }

    public static ProductDetailResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A reserved but unfinished identity means an instance loop, and reading aborts; a
        // finished one returns the existing object.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ProductDetailResponse) identityMap.get(identity);
            }
        } else {
            // Reserving and registering before reading products lets a nested back-reference
            // resolve to this response.
            int reservation = identityMap.reserve();
            ProductDetailResponse response = new ProductDetailResponse();
            identityMap.put(reservation, response);
            int size = parcel.readInt();
            List<InkProduct> products;
            // A negative size gives a null list. Example: a written 2 reads two InkProducts into a
            // new list.
            if (size < 0) {
                products = null;
            } else {
                products = new ArrayList<InkProduct>(size);
                for (int i = 0; i < size; i++) {
                    InkProduct inkProduct = InkProduct$$Parcelable.read(parcel, identityMap);
                    products.add(inkProduct);
                }
            }
            response.products = products;
            // Read order must mirror write exactly, or every later field shifts.
            response.result = parcel.readString();
            response.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
            response.success = parcel.readInt() == 1;
            response.errorCode = parcel.readInt();
            response.echo = parcel.readString();
            response.message = parcel.readString();
            response.title = parcel.readString();
            // Registered under the parcel's identity so later references reuse this instance.
            identityMap.put(identity, response);
            return response;
        }
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are contained, so the flags are 0.
        return 0;
    }
}
