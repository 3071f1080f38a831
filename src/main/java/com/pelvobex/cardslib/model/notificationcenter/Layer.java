/*
 * Holds one notification layer as a type and a url, which Layer$$Parcelable reads and writes
 * directly; the four constants give the type strings.
 */
package com.pelvobex.cardslib.model.notificationcenter;

import org.parceler.Parcel;

@Parcel
public class Layer {

    public static final String LAYER_BACKGROUND = "background";
    public static final String LAYER_FOREGROUND = "foreground";
    public static final String LAYER_ORDER_PREVIEW = "order_preview";
    public static final String LAYER_BUTTON = "button";

    String type;
    String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
