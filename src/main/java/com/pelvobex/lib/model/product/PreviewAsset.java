/*
 * Holds a preview asset's type, URL, caption and targets; only the targets and URL have getters.
 */
package com.pelvobex.lib.model.product;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PreviewAsset {
    String type;
    String url;
    String caption;
    List<PreviewAssetTarget> targets;

    public List<PreviewAssetTarget> getTargets() {
        return targets;
    }

    public String getUrl() {
        return url;
    }
}
