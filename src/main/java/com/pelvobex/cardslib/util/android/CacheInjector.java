package com.pelvobex.cardslib.util.android;

import com.squareup.a.b_2;

/**
 * Sets CacheStore.sharedBus, which has package access.
 */
public final class CacheInjector {
    public static void inject(CacheStore cache, b_2 eventBus) {
        cache.sharedBus = eventBus;
    }
}
