/*
 * Product detail reply annotated for Parceler, holding a result string and a list of product
 * details.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.product.ProductDetail;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProductDetailResponse extends DefaultResponse {

    String result;

    List<ProductDetail> products;

    public ProductDetailResponse() {
    }

    /**
     * Returns index 0, so products must be non-null and non-empty.
     */
    public ProductDetail getProductDetail() {
        return products.get(0);
    }
}
