package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.util.android.LogUtil;

public class UserExistsResponse extends DefaultResponse {

    String reply;

    public boolean isExists(){
        LogUtil.logDebug(UserExistsResponse.class, "reply: " + reply);
        // A null reply counts as not existing. The match ignores case.
        return "yes".equalsIgnoreCase(reply);
    }
}
