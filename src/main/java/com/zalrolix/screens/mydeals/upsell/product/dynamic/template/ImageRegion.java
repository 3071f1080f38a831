/*
 * Builds an image region from one JSON object: a URL, a sample URL, six float measures and up to
 * eight integer margins. Every value is read with an org.json opt getter, so a missing key never
 * throws.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageRegion implements Serializable {
    public String url = "";
    public String sample_url = "";
    public float width = 0f;
    public float height = 0f;
    public float left = 0f;
    public float top = 0f;
    public float right = 0f;
    public float bottom = 0f;
    public int[] margins = new int[8];

    public static ImageRegion fromJson(JSONObject json) {
        ImageRegion region = new ImageRegion();
        region.url = json.optString("url");
        region.sample_url = json.optString("sample_url");
        // optDouble with no default gives NaN for a missing or non-numeric key, so an absent
        // measure ends up NaN rather than the field's starting 0f.
        region.width = (float) json.optDouble("width");
        region.height = (float) json.optDouble("height");
        region.left = (float) json.optDouble("left");
        region.top = (float) json.optDouble("top");
        region.right = (float) json.optDouble("right");
        region.bottom = (float) json.optDouble("bottom");

        JSONArray jsonArray = json.optJSONArray("margins");
        if (jsonArray != null) {
            int[] margins = new int[8];
            // Copies at most eight entries. For example, [4, 4, 2] yields {4, 4, 2, 0, 0, 0, 0,
            // 0}, and entries past the eighth are dropped.
            for(int j=0; j < jsonArray.length() && j < 8;j++) {
                margins[j] = jsonArray.optInt(j);
            }
            region.margins = margins;
        }

        if (!TextUtils.isEmpty(region.url)) {
            prefetchUrl(region.url);
        }
        return region;
    }

    private static void prefetchUrl(String imageUrl) {
        // currently a no-op
    }
}
