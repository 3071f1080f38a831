/*
 * Wraps a single Promo model on top of the DefaultResponse fields; getPromo returns it, or null if
 * never set.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.cardslib.model.Promo;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class PromoResponse extends DefaultResponse {

    Promo promo;

    public Promo getPromo() {
        return promo;
    }
}
