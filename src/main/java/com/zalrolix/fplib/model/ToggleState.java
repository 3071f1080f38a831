/*
 * Wraps one boolean, set at construction and read through getEnabled.
 */
package com.zalrolix.fplib.model;

public class ToggleState {

    boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
