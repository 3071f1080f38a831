/*
 * Holds three SelectCardTypeExperiment entries, each filled by Gson from the JSON key on its field
 * and copied through Parcels by Ab$$Parcelable, which sets these package-private fields directly.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Ab {
    @SerializedName("premium_folded_experiment")
    SelectCardTypeExperiment folderCardExperiment;

    @SerializedName("ink_gifts_perfect_gift_experiment")
    SelectCardTypeExperiment giftInInk;

    @Expose
    @SerializedName("select_card_type_experiment")
    SelectCardTypeExperiment selectCardTypeExperiment;

    public SelectCardTypeExperiment getSelectCardTypeExperiment() {
        return selectCardTypeExperiment;
    }

    public void setSelectCardTypeExperiment(SelectCardTypeExperiment selectCardTypeExperiment) {
        this.selectCardTypeExperiment = selectCardTypeExperiment;
    }

    public SelectCardTypeExperiment getFolderCardExperiment() {
        return folderCardExperiment;
    }

    public SelectCardTypeExperiment getGiftInInk() {
        return giftInInk;
    }
}
