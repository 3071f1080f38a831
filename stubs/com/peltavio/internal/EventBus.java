package com.peltavio.internal;

import com.squareup.otto.Bus;

/**
 * Stand-in for the peltavio onboarding SDK's event bus (not in the tree): one Otto bus for the
 * process.
 */
public class EventBus extends Bus {
    private static final EventBus sInstance = new EventBus();

    public static EventBus getInstance() {
        return sInstance;
    }
}
