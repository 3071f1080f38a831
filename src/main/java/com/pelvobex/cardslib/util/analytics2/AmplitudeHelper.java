/*
 * Records purchases in Amplitude. A standard purchase logs its total as revenue and then logs a
 * "last_purchase_date" event carrying the current formatted timestamp. A bulk purchase first runs
 * the standard path, then logs a credits event with the quantity, total and card template. If
 * building the JSON fails, the error goes to Crashlytics and CrashLogger instead of being thrown.
 * Both methods send through the shared Amplitude instance.
 */
package com.pelvobex.cardslib.util.analytics2;

import com.amplitude.api.Revenue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.text.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeHelper {
    public static void trackStandardPurchase(com.amplitude.api.AmplitudeClient amplitude, double total) {
        // Revenue is logged before any JSON work, so it is recorded even when the event payload
        // below cannot be built.
        com.amplitude.api.Amplitude.getInstance().logRevenueV2(new Revenue().setPrice(total));
        JSONObject purchASe = new JSONObject();

        try {
            purchASe.put("last_purchase_date", DateUtil.formatCurrentTimestamp());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("trackRevenueForStandardPurchase ::: Error creating JSON object for Amplitude ::: "
                    + "Here is the raw data ::: last_purchase_date ::: " + DateUtil.formatCurrentTimestamp()));
            CrashLogger.logError(AmplitudeHelper.class, "Failed trackRevenueForStandardPurchase for  amplitude", e);
        }
        // This runs after the catch, so the event is sent even when the put failed, in which case
        // the object has no date key.
        com.amplitude.api.Amplitude.getInstance().logEvent("last_purchase_date", purchASe);
    }

    public static void trackBulkPurchase(com.amplitude.api.AmplitudeClient amplitude, double total, int quantity, String cardTemplate) {

        // The bulk total is counted as revenue once, through the standard path, which also updates
        // the last purchase date.
        trackStandardPurchase(amplitude, total);

        try {
            JSONObject quantityRevenue = new JSONObject();
            quantityRevenue.put("number_of_credits", quantity);
            quantityRevenue.put("Revenue", total);
            quantityRevenue.put("card_template", cardTemplate);
            // The send sits inside the try, so if any put throws, no credits event is logged at
            // all.
            com.amplitude.api.Amplitude.getInstance().logEvent("Event: Credits New - Purchased", quantityRevenue);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("trackRevenueForBulkPurchase ::: Error creating JSON object for Amplitude ::: "
                    + "Here is the raw data ::: number_of_credits:::" + quantity + ":::Revenue:::amount:::card_template:::template"));
            CrashLogger.logError(AmplitudeHelper.class, "Failed tracking Bulk Purchases for  amplitude", e);
        }
    }
}
