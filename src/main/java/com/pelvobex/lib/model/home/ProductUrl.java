/*
 * Holds one product image entry that Gson maps from the url, animated_url, overlay_url and
 * is_animated JSON keys, and exposes it through getters only. The fields are protected, so
 * ProductUrl$$Parcelable in the same package sets them directly.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class ProductUrl {
    @SerializedName("url")
    @Expose
    protected String url;
    @SerializedName("animated_url")
    @Expose
    protected String animatedUrl;
    @SerializedName("overlay_url")
    @Expose
    protected String overlayUrl;
    @SerializedName("is_animated")
    @Expose
    protected boolean isAnimated;

    public String getUrl() {
        return url;
    }

    public String getAnimatedUrl() {
        return animatedUrl;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public boolean isAnimated() {
        return isAnimated;
    }
}
