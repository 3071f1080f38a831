/*
 * One Otto Bus, made once when the class loads, with ThreadEnforcer.ANY so any thread may use it.
 */
package com.pelvobex.libcommons.event.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus.
 */
public class BusProvider {
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return bus;
    }
}
