package com.pelvobex.cardslib.network.responses.product;

import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

/**
 * Products of the catalogue, a search or the favourites list. categoryId names the category a
 * search matched, if any.
 */
public class ProductListResponse extends DefaultResponse {

    List<Product> products;
    int categoryId;

    public List<Product> getProducts() {
        return products;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
