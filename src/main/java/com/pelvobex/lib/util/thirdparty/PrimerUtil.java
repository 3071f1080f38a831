/*
 * Sends purchase and view events to Primer, each with a JSON properties object built here.
 */
package com.pelvobex.lib.util.thirdparty;

import com.peltavio.Primer;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimerUtil {

    private static final String PURCHASE_PARAM_REVENUE = "revenue";
    private static final String PURCHASE_PARAM_CARD_TIER = "card_tier";
    private static final String PURCHASE_PARAM_CURRENCY = "currency";
    private static final String PURCHASE_EVENT = "Purchased";
    private static final String FIRST_PURCHASE_EVENT = "Purchase: First Ink Card";


    /**
     * Packs revenue, card tier and currency into one object and picks the first-purchase event
     * name when isFirstPurchase is set. A failed put only prints a trace, and the event is sent
     * anyway.
     */
    public static void trackPurchase(double revenue, String cardTier, String currency, boolean isFirstPurchase) {
        JSONObject eventJSON = new JSONObject();
        try {
            eventJSON.put(PURCHASE_PARAM_REVENUE, revenue);
            eventJSON.put(PURCHASE_PARAM_CARD_TIER, cardTier);
            eventJSON.put(PURCHASE_PARAM_CURRENCY, currency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String event = isFirstPurchase ? FIRST_PURCHASE_EVENT : PURCHASE_EVENT;
        Primer.trackEventWithName(event, eventJSON);
    }

    /**
     * Views carry an empty properties object.
     */
    public static void trackView(String name) {
        JSONObject eventJSON = new JSONObject();
        Primer.trackEventWithName(name, eventJSON);
    }
}
