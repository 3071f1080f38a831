/*
 * Response with a Gson-mapped upgrade dialog flag and upgrade list, read from the JSON keys
 * "upgrade_dialog" and "upgrade_list".
 */
package com.pelvobex.lib.network.responses.upgrade;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.json.JSONArray;

public class UpgradeResponse extends DefaultResponse {

    @SerializedName("upgrade_dialog")
    @Expose
    int upgradeDialog;

    @SerializedName("upgrade_list")
    @Expose
    JSONArray upgradeList;

    public UpgradeResponse(){}

    /**
     * The primitive int is autoboxed, so the returned Integer is never null and holds 0 when the
     * value was not set.
     */
    public Integer getUpgradeDialog() {
        return upgradeDialog;
    }

    public JSONArray getUpgradeList() {
        return upgradeList;
    }
}
