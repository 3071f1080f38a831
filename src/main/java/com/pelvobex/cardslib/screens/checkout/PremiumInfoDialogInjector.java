package com.pelvobex.cardslib.screens.checkout;

import com.squareup.a.b_2;

public final class PremiumInfoDialogInjector {
    /**
     * Assigns the protected bus field. Package access lets this class reach it.
     */
    public static void setBus(PremiumInfoDialog fragment, b_2 instance) {
        fragment.bus = instance;
    }
}
