/*
 * Callback that receives either the parsed gift data response or the failure.
 */
package com.pelvobex.cardslib.screens.gifts

import com.pelvobex.giftslib.api.model.GiftDataResponse

interface GiftDataCallback {

    fun onSuccess(response: GiftDataResponse)
    fun onError(error: Throwable)

}
