/*
 * A Gson-mapped model that adds a category navigation list and an FpgBucks value to the
 * DefaultResponse fields, and is made parcelable through Parceler.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.checkout.FpgBucks;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CategoriesResponse extends DefaultResponse {

    @SerializedName("nav_structure")
    public List<CategoriesStructure> categoriesStructure;

    @SerializedName("fpg_bucks")
    FpgBucks fpgBucks;

    public List<CategoriesStructure> getCategoriesStructure() {
        return categoriesStructure;
    }

    public FpgBucks getFpgBucks() {
        return fpgBucks;
    }

}
