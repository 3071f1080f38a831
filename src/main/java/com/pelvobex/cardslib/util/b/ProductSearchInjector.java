/*
 * Assigns the api client and event bus into a ProductSearchDialog's package-private fields, one
 * setter per field.
 */
package com.pelvobex.cardslib.util.b;

import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class ProductSearchInjector {

    public static void setApi(ProductSearchDialog target, SincerelyApiClient value) {
        target.api = value;
    }

    public static void setBus(ProductSearchDialog target, com.squareup.otto.Bus value) {
        target.bus = value;
    }
}
