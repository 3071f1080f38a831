/*
 * Reply telling whether a push token is registered, derived from the server's reply string.
 */
package com.pelvobex.lib.network.model.response;

import android.text.TextUtils;

public class PushExistsResponse extends DefaultResponse {

    final String POSITIVE_REPLY_VALUE = "yes";
    final String NEGATIVE_REPLY_VALUE = "no";

    String reply;

    public PushExistsResponse() {
    }

    /**
     * True only when reply equals "yes" exactly, case included; null, empty or any other text
     * gives false.
     */
    public boolean isPushTokenRegistered() {
        return TextUtils.isEmpty(reply) ? false : reply.equals(POSITIVE_REPLY_VALUE);
    }

    public String getReply() {
        return reply;
    }
}
