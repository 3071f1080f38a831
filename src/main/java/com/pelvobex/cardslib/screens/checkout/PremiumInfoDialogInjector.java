/*
 * Assigns the event bus to a PremiumInfoDialog through its protected field.
 */
package com.pelvobex.cardslib.screens.checkout;

import com.squareup.otto.Bus;

public final class PremiumInfoDialogInjector {
    public static void setBus(PremiumInfoDialog fragment, Bus bus) {
        fragment.bus = bus;
    }
}
