/*
 * Reply wrapping a single Promo object, which getPromo returns as stored.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.Promo;

public class PromoResponse extends DefaultResponse {

    Promo promo;

    public PromoResponse() {
    }

    public Promo getPromo() {
        return promo;
    }
}
