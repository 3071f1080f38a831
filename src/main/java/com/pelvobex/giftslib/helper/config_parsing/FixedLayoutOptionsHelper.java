/*
 * Subclass of the options helper whose canChangeLayout answers true.
 */
package com.pelvobex.giftslib.helper.config_parsing;

public class FixedLayoutOptionsHelper extends FreeGiftOptionsHelper {
    @Override
    protected boolean canChangeLayout() {
        return true;
    }
}
