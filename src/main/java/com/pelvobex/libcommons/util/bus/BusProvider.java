package com.pelvobex.libcommons.util.bus;

/**
 * The event bus of com.pelvobex.libcommons.event.bus.BusProvider under its other package.
 */
public class BusProvider extends com.pelvobex.libcommons.event.bus.BusProvider {
}
