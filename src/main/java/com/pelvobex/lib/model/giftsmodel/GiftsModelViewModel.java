/*
 * Holds the current GiftsModel in a LiveData that outlives configuration changes; setGiftsModel
 * uses setValue, so it must run on the main thread and observers get each new model.
 */
package com.pelvobex.lib.model.giftsmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GiftsModelViewModel extends ViewModel {

    private MutableLiveData<GiftsModel> mLiveDataGiftsModel;

    public GiftsModelViewModel() {
        mLiveDataGiftsModel = new MutableLiveData<>();
    }

    public LiveData<GiftsModel> getGiftsModel() {
        return mLiveDataGiftsModel;
    }

    public void setGiftsModel(GiftsModel giftsModel) {
        mLiveDataGiftsModel.setValue(giftsModel);
    }
}
