/*
 * Reply to a promo code request reporting a credit count and the available balance as whole
 * numbers.
 */
package com.pelvobex.lib.network.model.response;

public class PromoCodeResponse extends DefaultResponse {

    int creditCount;
    int availableBalance;

    public int getCreditCount() {
        return creditCount;
    }

    public int getAvailableBalance() {
        return availableBalance;
    }
}
