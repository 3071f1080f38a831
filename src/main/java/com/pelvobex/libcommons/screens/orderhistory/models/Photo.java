/*
 * Data holder for a photo URL and placement; Photo$$Parcelable reads and writes both fields
 * directly.
 */
package com.pelvobex.libcommons.screens.orderhistory.models;

import org.parceler.Parcel;

@Parcel
public class Photo {
    String photoUrl;
    String placement;

    public String getPlacement() {
        return placement;
    }

    public String getPhotoUrl() {
       return photoUrl;
    }

}
