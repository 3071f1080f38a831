/*
 * Wraps a single int that is fixed at construction.
 */
package com.pelvobex.giftslib.helper.config_parsing;

public class ConfigValue {
    private int value;

    public ConfigValue(int value) {
        this.value = value;
    }
}
