package com.pelvobex.lib.util.sincerely;

import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DataUtil {

    // Collects, in category order, the products listed by the category whose deep link key matches.
    public static List<Product> extractProductsForACategory(List<Product> listOfProducts, List<Category> listOfCategories, String featuredCategory) {
        Category mFeaturedCategory = null;

        // Null input lists give null, while a key that matches no category gives an empty list.
        if (listOfProducts != null && listOfCategories != null) {
            int mSizeOfProductList = listOfProducts.size();
            List<Product> mListOfFeaturedProducts = new LinkedList<>();
            // first step: find the category whose deep link key matches in listOfCategories
            for (int i = 0; i < listOfCategories.size(); i++) {
                if (listOfCategories.get(i).getDeepLinkKey().equals(featuredCategory)) {
                    mFeaturedCategory = listOfCategories.get(i);
                    break; //exit the loop for (int i = 0; i < listOfCategories.size(); i++)
                }
            }
            //second step: for each item in the category, find it in the product list
            if (mFeaturedCategory != null) {

                // The result follows the category's order. IDs with no matching product are
                // skipped, and an ID listed twice is added twice.
                for (int i = 0; i < mFeaturedCategory.getProducts().size(); i++) //for each product name in the featured category
                    for (int j = 0; j < mSizeOfProductList; j++) { // for each product in the product list
                        if (mFeaturedCategory.getProducts().get(i).equals(listOfProducts.get(j).getId())) {
                            mListOfFeaturedProducts.add(listOfProducts.get(j));
                            // Ends the inner loop, so only the first product with this ID is
                            // added.
                            j = mSizeOfProductList; //exit the loop if found
                        }
                    }
            } else {
                return mListOfFeaturedProducts; // an empty linked list
            }

            return mListOfFeaturedProducts;

        } else {
            return null;
        }
    }

    /**
     * Never returns null. A null category gives an empty list, and IDs missing from the map are
     * skipped. The map must be non-null when the category is not.
     */
    public static List<Product> filterProductsForACategory(Category category, HashMap<String, Product> productHashMap) {
        List<Product> filteredProducts = new ArrayList<>();

        if (category != null) {
            List<String> productIds = category.getProducts();

            for (int i = 0; i < productIds.size(); i += 1) {
                String productId = productIds.get(i);
                Product matchingProduct = productHashMap.get(productId);

                if (matchingProduct != null) {
                    filteredProducts.add(matchingProduct);
                }
            }
        }

        return filteredProducts;
    }
}
