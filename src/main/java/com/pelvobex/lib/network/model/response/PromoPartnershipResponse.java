/*
 * Partnership promo reply carrying a title, button label, promo code and deep link, each returned
 * by a plain getter.
 */
package com.pelvobex.lib.network.model.response;

public class PromoPartnershipResponse extends DefaultResponse {

    String title;
    String buttonText;
    String promoCode;
    String deepLink;

    public PromoPartnershipResponse() {
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overrides the base getter to return the inherited message field as stored.
     */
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
