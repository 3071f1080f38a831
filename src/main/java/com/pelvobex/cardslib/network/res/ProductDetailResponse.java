package com.pelvobex.cardslib.network.res;

import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

/**
 * Represents the detail of a product. Only the first
 * {@link InkProduct} of the response is used.
 */

@Parcel
public class ProductDetailResponse extends DefaultResponse {

    List<InkProduct> products;

    /**
     * Only the first product is used: a response with two products yields the first. Returns null
     * when the list is null or empty.
     */
    public InkProduct  getProductDetail() {
        if (products != null && products.size() > 0) {
            return products.get(0);
        } else {
            return null;
        }
    }
}
