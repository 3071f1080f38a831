/*
 * Response exposing a credit count and an available balance as plain ints on top of the
 * DefaultResponse fields.
 */
package com.pelvobex.lib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class CreditsResponse extends DefaultResponse {

    int creditCount;
    int availableBalance;

    public CreditsResponse(){};

    public int getCreditCount() {
        return creditCount;
    }

    public int getAvailableBalance() {
        return availableBalance;
    }
}
