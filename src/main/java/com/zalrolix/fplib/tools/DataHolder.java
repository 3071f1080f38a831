/*
 * Lazily creates a single shared MainThreadBus on the first getInstance call and returns that same
 * bus on every later call.
 */
package com.zalrolix.fplib.tools;

import com.zalrolix.fplib.model.MainThreadBus;

public class DataHolder {
    private static MainThreadBus instance;

    public static MainThreadBus getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }

        return instance;
    }
}
