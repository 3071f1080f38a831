package com.pelvobex.cardslib.model;

/**
 * The promotion shown after checkout: a picture, a button and where the button leads.
 */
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
}
