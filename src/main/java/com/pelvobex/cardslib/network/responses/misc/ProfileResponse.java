/*
 * Read-only holder for four String values returned alongside the DefaultResponse fields, an id and
 * three URL strings; nothing here assigns them, so each stays null until populated.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class ProfileResponse extends DefaultResponse {

    String profileUrl;
    String id;
    String thumbUrl;
    String url;

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }
}
