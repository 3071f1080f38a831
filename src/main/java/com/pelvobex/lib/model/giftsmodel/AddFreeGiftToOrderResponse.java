/*
 * Extends DefaultResponse with an item id and an FpgBucks value, which Gson reads from item_id and
 * fpg_bucks. Both fields are package-visible, so AddFreeGiftToOrderResponse$$Parcelable can assign
 * them directly, and the class offers only getters.
 */
package com.pelvobex.lib.model.giftsmodel;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.checkout.FpgBucks;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class AddFreeGiftToOrderResponse extends DefaultResponse {

    @SerializedName("item_id")
    String itemId;

    @SerializedName("fpg_bucks")
    FpgBucks fpgBucks;

    public FpgBucks getFpgBucks() {
        return fpgBucks;
    }

    public String getItemId() {
        return itemId;
    }
}
