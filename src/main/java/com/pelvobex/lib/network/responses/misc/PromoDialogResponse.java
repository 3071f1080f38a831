/*
 * Response describing a promo dialog: title, message, button text, promo code and deep link.
 */
package com.pelvobex.lib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class PromoDialogResponse extends DefaultResponse {

    /**
     * This field hides the title inherited from DefaultResponse, so getTitle returns this
     * subclass's value rather than the inherited one.
     */
    String title;
    String buttonText;
    String promoCode;
    String deepLink;

    public PromoDialogResponse() {}

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        // message is not redeclared here, so this returns the inherited field.
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
