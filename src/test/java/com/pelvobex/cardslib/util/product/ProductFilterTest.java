/*
 * Checks that a category's product list is built by walking the category's id list in order,
 * looking each id up in the map and dropping ids the map lacks, and that a null category gives an
 * empty list.
 */
package com.pelvobex.cardslib.util.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.lib.model.product.Category;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A category's shelf: its cards in the category's order, unknown ids left out.
 */
public class ProductFilterTest {

    @Test
    public void aShelfFollowsTheCategoryOrderAndSkipsUnknownCards() {
        Product a = new Product();
        Product b = new Product();
        HashMap<String, Product> products = new HashMap<>();
        products.put("a", a);
        products.put("b", b);
        Category category = new Category();
        // With ids "b", "gone", "a" and only a and b in the map, the expected result is [b, a], of
        // size 2.
        category.setProducts(Arrays.asList("b", "gone", "a"));

        List<Product> shelf = ProductFilter.getProductsForCategory(category, products);

        assertEquals(2, shelf.size());
        // Identity checks: the list holds the map's own instances.
        assertSame(b, shelf.get(0));
        assertSame(a, shelf.get(1));
        assertTrue(ProductFilter.getProductsForCategory(null, products).isEmpty());
    }
}
