/*
 * Models a save-for-later reply on top of DefaultResponse's common values, adding an id and the
 * saved items. Gson fills these from JSON, and Parceler carries them through
 * SaveForLaterResponse$$Parcelable.
 */
package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SaveForLaterResponse extends DefaultResponse {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Filled from the JSON key items. SaveForLaterResponse$$Parcelable reaches this field by its
     * name string, so renaming it breaks parceling at run time.
     */
    @SerializedName("items")
    @Expose
    private List<SavedItem> saveForLaterItems = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SavedItem> getSaveForLaterItems() {
        return saveForLaterItems;
    }

    public void setItems(List<SavedItem> saveForLaterItems) {
        this.saveForLaterItems = saveForLaterItems;
    }

}
