/*
 * Starts a product-list request through GiftsManager and adapts its observer callbacks to a
 * GiftDataCallback; each delivered response goes first to the callback and then into CacheStore,
 * while errors pass through the base observer before reaching the callback.
 */
package com.pelvobex.cardslib.screens.gifts

import com.pelvobex.cardslib.util.android.CacheStore
import com.pelvobex.giftslib.GiftsManager
import com.pelvobex.giftslib.api.model.GiftDataResponse
import com.pelvobex.giftslib.callback.LoggingObserver

object GiftDataRepository {

    fun loadGifts(showUnavailable: Boolean, callback: GiftDataCallback?) {
        GiftsManager.getInstance().requestProductList(showUnavailable, GiftDataSubscriber(callback))
    }

    private class GiftDataSubscriber internal constructor(private val callback: GiftDataCallback?) :
        LoggingObserver<GiftDataResponse?>() {
        override fun onNext(t: GiftDataResponse) {
            deliver(t)
        }

        /**
         * The callback may be null, and caching still happens in that case.
         */
        internal open fun deliver(t: GiftDataResponse) {
            callback?.onSuccess(t)
            CacheStore.cacheGiftData(t)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            callback?.onError(e)
        }
    }
}
