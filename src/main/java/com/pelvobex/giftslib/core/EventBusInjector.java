package com.pelvobex.giftslib.core;

import com.squareup.a.b_2;

public final class EventBusInjector {

    public static void injectBus(EventBusRegistrar fragment, b_2 vale) {
        // Stores the given value as is, replacing any earlier bus.
        fragment.bus = vale;
    }

}
