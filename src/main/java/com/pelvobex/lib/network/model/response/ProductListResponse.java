/*
 * Reply holding a product list supplied through its constructor rather than filled in field by
 * field.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.product.Product;

import java.util.List;

public class ProductListResponse extends DefaultResponse {

    List<Product> products;

    public ProductListResponse(List<Product> listOfProducts) {
        products = listOfProducts;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Returns the inherited success flag directly.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }
}
