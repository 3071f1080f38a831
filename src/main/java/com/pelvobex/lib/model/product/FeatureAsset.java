/*
 * Plain holder for an asset URL and a target URL, assigned directly by FeatureAsset$$Parcelable.
 */
package com.pelvobex.lib.model.product;

import org.parceler.Parcel;

@Parcel
public class FeatureAsset {
    String asset_url;
    String target_url;

    public String getAssetUrl() {
        return asset_url;
    }

    public String getTarget_url() {
        return target_url;
    }
}
