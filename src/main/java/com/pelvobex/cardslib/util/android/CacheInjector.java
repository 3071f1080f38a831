/*
 * Assigns the given event bus to the cache's package-private sharedBus field.
 */
package com.pelvobex.cardslib.util.android;

import com.squareup.otto.Bus;

public final class CacheInjector {
    public static void inject(CacheStore cache, Bus eventBus) {
        cache.sharedBus = eventBus;
    }
}
