package com.pelvobex.lib.model;

import android.text.TextUtils;

import org.parceler.Parcel;

/**
 * A promotion: a picture, a button and where the button leads. Parceled by Promo$$Parcelable.
 */
@Parcel
public class Promo {
    String photoUrl;
    String buttonTitle;
    String actionUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    /**
     * A promo is shown only when it has a picture.
     */
    public boolean hasPromo() {
        return !TextUtils.isEmpty(photoUrl);
    }
}
