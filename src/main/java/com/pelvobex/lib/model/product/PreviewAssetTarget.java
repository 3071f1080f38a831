/*
 * Holds a preview target's x, y and item id, all as strings, and exposes them read-only.
 */
package com.pelvobex.lib.model.product;

import org.parceler.Parcel;

@Parcel
public class PreviewAssetTarget {
    String x;
    String y;
    String item_id;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getItemId() {
        return item_id;
    }
}
