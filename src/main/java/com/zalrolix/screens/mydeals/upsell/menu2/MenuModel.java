/*
 * Holds one upsell menu configuration for Gson, extending ExperimentConfig, with backend keys
 * bound through SerializedName and two extra fields marked Expose with both directions off.
 * McMenuManager parses stored JSON into it, keeps the raw text and sets local so a stored menu can
 * be told apart from an A/B offer.
 */
package com.zalrolix.screens.mydeals.upsell.menu2;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrolix.d.experiment.ExperimentConfig;

public class MenuModel extends ExperimentConfig {
    @SerializedName("activity_name")
    private String activityName = null;
    @SerializedName("left_drawer_title")
    private String leftDrawerTitle = null;
    @SerializedName("has_free")
    private boolean hasFree = false;
    @SerializedName("deeplink_url")
    private String deeplinkUrl = null;
    /**
     * Defaults to an empty string rather than null when the key is absent.
     */
    @SerializedName("experiment_id")
    private String experimentId = "";
    @SerializedName("external_url")
    private String externalUrl = null;
    @SerializedName("shipping_method")
    private String shippingMethod = null;
    @SerializedName("holiday_name")
    private String holidayName = null;
    @SerializedName("status")
    private String status = null;
    @SerializedName("home_graphic")
    private String homeGraphic = null;

    @SerializedName("has_free_deluxe_canvas")
    private boolean hasFreeDeluxeCanvas = false;

    @SerializedName("animation_burst")
    private String animationBurst = null;
    @SerializedName("animation_second_banner")
    private String animationSecondBanner = null;

    /*---- fields won't be from backend */
    @Expose(serialize = false, deserialize = false)
    private String rawJson;
    /**
     * Set by McMenuManager after parsing: true for the stored menu, false for an A/B offer.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean local = false;
    /*---- fields won't be from backend */

    public String getDisplayTitle() {
        // An empty or null activity_name falls back to the experiment name, so tag matching still
        // works for configs without a title.
        if (TextUtils.isEmpty(activityName)) {
            return getExperimentName();
        }
        return activityName;
    }

    public boolean getHasFree() {
        return hasFree;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public boolean isFreeForCurrent() {
        // Local menus read has_free, while A/B offers read has_free_deluxe_canvas.
        return local ? hasFree : hasFreeDeluxeCanvas;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

}
