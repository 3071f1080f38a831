package com.pelvobex.lib.model.giftsmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

public class GiftsModelViewModel extends w {

    private p<GiftsModel> mLiveDataGiftsModel;

    public GiftsModelViewModel() {
        mLiveDataGiftsModel = new p<>();
    }

    /**
     * Callers get it typed as LiveData; changes go through setGiftsModel.
     */
    public LiveData<GiftsModel> getGiftsModel() {
        return mLiveDataGiftsModel;
    }

    public void setGiftsModel(GiftsModel giftsModel) {
        mLiveDataGiftsModel.b(giftsModel);
    }
}
