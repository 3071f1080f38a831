/*
 * Server response that adds a list of product categories to DefaultResponse, returned as is by its
 * getter.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.lib.model.product.Category;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class CategoryListResponse extends DefaultResponse {

    List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
