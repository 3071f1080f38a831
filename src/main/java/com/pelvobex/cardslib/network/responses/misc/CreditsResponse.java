/*
 * Exposes two int values alongside the DefaultResponse fields; nothing in this class assigns them,
 * so each reads 0 until populated.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class CreditsResponse extends DefaultResponse {

    int creditCount;
    int availableBalance;

    public int getCreditCount() {
        return creditCount;
    }

    public int getAvailableBalance() {
        return availableBalance;
    }
}
