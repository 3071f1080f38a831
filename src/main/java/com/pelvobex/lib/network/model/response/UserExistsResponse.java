package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.util.android.LogUtil;

public class UserExistsResponse extends DefaultResponse {

    String reply;

    public boolean isExists(){
        LogUtil.logDebug(UserExistsResponse.class, "reply: " + reply);
        // Throws NullPointerException when reply is null. The match ignores case.
        return reply.equalsIgnoreCase("yes");
    }
}
