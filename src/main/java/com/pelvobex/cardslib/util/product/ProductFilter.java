package com.pelvobex.cardslib.util.product;

import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductFilter {

    /**
     * From a list of products, filters by category.
     *
     * @param category The category we filter by.
     * @param products The products we filter.
     * @return A List with the products that belongs to a category
     */
    public static List<Product> getProductsForCategory(Category category, HashMap<String, Product> products) {
        // Always returns a new list, which is empty when category is null. Items follow the
        // category's product order. Ids missing from the map are skipped, and duplicate ids give
        // repeated entries.
        List<Product> filteredProducts = new ArrayList<>();

        if (category == null) {
            return filteredProducts;
        }

        List<String> categoryProducts = category.getProducts();

        for (int i = 0; i < categoryProducts.size(); i++) {
            Product item = products.get(categoryProducts.get(i));

            if (item != null) {
                filteredProducts.add(item);
            }
        }

        return filteredProducts;
    }

}
