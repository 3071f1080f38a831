/*
 * Holds an upgrade dialog number and a JSONArray parsed from upgrade_dialog and upgrade_list on
 * top of DefaultResponse. getUpgradeDialog boxes the int field into an Integer, so it never
 * returns null and gives 0 while unset.
 */
package com.pelvobex.cardslib.network.responses.upgrade;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.json.JSONArray;

public class UpgradeResponse extends DefaultResponse {

    @Expose
    @SerializedName("upgrade_dialog")
    int upgradeDialog;

    @Expose
    @SerializedName("upgrade_list")
    JSONArray upgradeList;

    public Integer getUpgradeDialog() {
        return upgradeDialog;
    }

    public JSONArray getUpgradeList() {
        return upgradeList;
    }
}
