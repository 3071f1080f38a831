/*
 * Fetches gift data. The constructor gets a GiftsRepository through the GiftsManager component,
 * and fetchGifts subscribes the caller's observer to the repository's gift data for the given
 * refresh flag.
 */
package com.pelvobex.giftslib.api;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.api.model.GiftDataResponse;
import com.pelvobex.giftslib.callback.LoggingObserver;
import com.pelvobex.lib.network.GiftsRepository;

public class GiftApi {

    GiftsRepository giftsRepository;

    public GiftApi(){
        GiftsManager.getInstance().getComponent().inject(this);
    }

    public void fetchGifts(boolean isRefresh, LoggingObserver<GiftDataResponse> observer) {
        giftsRepository.getGiftData(isRefresh)
                .subscribe(observer);
    }
}
