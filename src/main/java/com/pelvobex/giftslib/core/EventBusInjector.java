/*
 * Sets the protected bus field of an EventBusRegistrar, reachable because both share a package.
 */
package com.pelvobex.giftslib.core;

import com.squareup.otto.Bus;

public final class EventBusInjector {

    public static void injectBus(EventBusRegistrar fragment, Bus vale) {
        fragment.bus = vale;
    }

}
