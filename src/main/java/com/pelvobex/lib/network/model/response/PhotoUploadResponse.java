/*
 * Reply to a photo upload carrying the stored image's id plus its full, thumbnail and profile
 * URLs, each exposed by a plain getter.
 */
package com.pelvobex.lib.network.model.response;

public class PhotoUploadResponse extends DefaultResponse {

    String id;
    String url;
    String thumbUrl;
    String profileUrl;

    public PhotoUploadResponse() {
    }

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
