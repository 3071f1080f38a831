/*
 * Place-detail response holding one Result; success means status equals "OK" ignoring case, and
 * the message is status itself.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.autocomplete.Result;

public class GooglePlaceDetailResponse extends DefaultResponse {

    Result result;
    String status;

    public Result getResult(){
        return result;
    }
    @Override
    public boolean isSuccess() {
        return status.equalsIgnoreCase("OK");
    }

    @Override
    public String getMessage() {
        return status;
    }
}
