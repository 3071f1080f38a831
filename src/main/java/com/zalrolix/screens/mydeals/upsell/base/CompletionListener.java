/*
 * MDBaseCheckoutActivity calls this when its deeplink upsell flow finishes, before leaving upsell
 * mode.
 */
package com.zalrolix.screens.mydeals.upsell.base;

public interface CompletionListener {
    void onComplete();
}
