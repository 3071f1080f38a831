package com.pelvobex.lib.network.responses.user;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class YesNoResponse extends DefaultResponse {

    String reply;

    /**
     * True for "yes" in any letter case, such as "YES". "no", any other text or no reply gives
     * false.
     */
    public boolean exists() {
        return "yes".equalsIgnoreCase(reply);
    }
}
