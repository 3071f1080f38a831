/*
 * Response carrying a user's profile URL, thumbnail URL, a further URL and an id as plain strings.
 */
package com.pelvobex.lib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class UserProfileResponse extends DefaultResponse {
    String profileUrl;
    String thumbUrl;
    String url;
    String id;

    public UserProfileResponse() {}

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
