package com.zalrolix.screens.mydeals.upsell.menu2;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

/**
 * Logs non-null success payloads and every failure. onFinish does nothing.
 */
final class UpsellTracker$1 extends ApiCallback {
    @Override
    public void onSuccess(Object data) {
        if (data != null) {
            Logger.d("trackEvents success", data.toString());
        }
    }

    @Override
    public void onFailure(String errorDescription) {
        Logger.d("trackEvents failure", errorDescription);
    }

    @Override
    public void onFinish() {

    }
}
