/*
 * Plain holder for foreground and background URLs plus a deep-link key, assigned directly by
 * FeaturedBanner$$Parcelable.
 */
package com.pelvobex.lib.model.product;

import org.parceler.Parcel;

@Parcel
public class FeaturedBanner {
    String foregroundUrl;
    String backgroundUrl;
    String deepLinkKey;

    public String getForegroundUrl() {
        return foregroundUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getDeepLinkKey() {
        return deepLinkKey;
    }
}
