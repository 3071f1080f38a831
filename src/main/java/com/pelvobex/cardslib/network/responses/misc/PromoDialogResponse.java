/*
 * Holds dialog text, a promo code and a deep link over DefaultResponse. getTitle returns the title
 * field declared here, which hides the inherited field of the same name, while getMessage returns
 * the inherited message.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class PromoDialogResponse extends DefaultResponse {

    String title;
    String buttonText;
    String promoCode;
    String deepLink;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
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
