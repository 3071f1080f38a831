/*
 * exists() is true only when reply equals "yes" ignoring case, so a null reply gives false.
 */
package com.pelvobex.cardslib.network.responses.user;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class ExistsResponse extends DefaultResponse {

    String reply;

    public boolean exists() {
        return "yes".equalsIgnoreCase(reply);
    }
}
