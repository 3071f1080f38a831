/*
 * Checks that ProductLoader, once started, gives its callback a non-empty list of categories and a
 * map from each category id to that category's products. The callback stores both results in
 * fields. The test then idles Robolectric's main looper until they arrive or the wait runs out,
 * and asserts on the first category's shelf.
 */
package com.pelvobex.cardslib.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.lib.model.product.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

/**
 * The home screen's catalogue: categories and their cards, loaded from the back-end stand-in
 * (started by TestInkApp).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductLoaderTest {

    /**
     * Set only by onDataLoaded and null until then, which is what the wait loop polls.
     */
    private List<Category> categories;
    private HashMap<String, Product[]> shelves;

    @Test
    public void theCatalogueArrivesWithEachCategorysCards() throws Exception {
        ProductLoader loader = new ProductLoader(new ProductLoader.LoadCallback() {
            @Override
            public void onDataLoaded(List<Category> loaded, HashMap<String, Product[]> byCategory, String deepLinkKey) {
                categories = loaded;
                shelves = byCategory;
            }

            @Override
            public void onProductLoaded(InkProduct product) {
            }

            @Override
            public void onDataIncomplete() {
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        loader.load();
        // Up to 500 rounds of idling the main looper plus a 10 ms sleep, about five seconds in
        // all, stopping once onDataLoaded has run. Work posted to the main looper runs only when
        // it is idled here.
        for (int i = 0; i < 500 && categories == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertNotNull(categories);
        assertFalse(categories.isEmpty());
        Category first = categories.get(0);
        // If the first category's id has no entry, this throws NullPointerException; if its array
        // is empty, ArrayIndexOutOfBoundsException. Either fails the test.
        assertNotNull(shelves.get(first.getId())[0]);
    }
}
