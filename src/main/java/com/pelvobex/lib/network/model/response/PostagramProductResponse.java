/*
 * Reply wrapping a list of products; getProducts returns the stored list itself, null if the field
 * was never set.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.product.PostagramProduct;

import java.util.List;

public class PostagramProductResponse extends DefaultResponse {

    List<PostagramProduct> products;

    public PostagramProductResponse() {
    }

    public List<PostagramProduct> getProducts() {
        return products;
    }
}
