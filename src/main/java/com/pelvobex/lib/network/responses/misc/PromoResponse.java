/*
 * Response carrying a single Promo object next to the standard DefaultResponse fields.
 */
package com.pelvobex.lib.network.responses.misc;

import com.pelvobex.lib.model.Promo;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class PromoResponse extends DefaultResponse {
    Promo promo;

    public PromoResponse() {}

    public Promo getPromo() {
        return promo;
    }
}
