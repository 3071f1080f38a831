package com.pelvobex.cardslib.deeplink;

import com.pelvobex.cardslib.util.android.PrefsHelper;

/**
 * The campaign values a deep link carries, stored under the keys AppPreferences reads them from.
 */
public class TrackingPrefs {

    public static void setUtm(String utm) {
        PrefsHelper.putStringAsync("utm", utm);
    }

    public static void setCampaign(String campaign) {
        PrefsHelper.putStringAsync("utm_campaign", campaign);
    }

    public static void setPromoCode(String promoCode) {
        PrefsHelper.putStringAsync("promo_code", promoCode);
    }

    /**
     * A code not yet applied is offered again in the promo code dialog.
     */
    public static void setPromoCodeApplied(boolean applied) {
        PrefsHelper.putBooleanSync("promo_code_dialog_is_shown", applied);
    }

    public static void setPreselect(boolean preselect) {
        PrefsHelper.putBooleanSync("deeplink_selected_card_type", preselect);
    }

    public static void setPreselectType(int type) {
        PrefsHelper.putIntAsync("selected_card_type", type);
    }

    public static void setDefaultPreselectType(int type) {
        PrefsHelper.putIntAsync("selected_card_type_none", type);
    }
}
