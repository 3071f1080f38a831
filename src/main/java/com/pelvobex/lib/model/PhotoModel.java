package com.pelvobex.lib.model;

import android.graphics.Bitmap;

/**
 * One card photo slot: its position, the bitmap picked for it and, once uploaded, the id and url
 * the server gave it. A slot whose bitmap is null keeps a null id.
 */
public class PhotoModel {

    private int position;
    private Bitmap photo;
    private String snapiId;
    private String photoUrl;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getSnapiId() {
        return snapiId;
    }

    public void setSnapiId(String snapiId) {
        this.snapiId = snapiId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
