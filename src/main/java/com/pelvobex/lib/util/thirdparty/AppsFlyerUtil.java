/*
 * Builds the parameter map for an AppsFlyer in-app event and hands it to AppsFlyerLib.logEvent
 * with the caller's context. Each call sends one event and keeps no state between calls.
 */
package com.pelvobex.lib.util.thirdparty;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerUtil {

    public static final String EVENT_FIRST_PURCHASE = "first_purchase";
    public static final String EVENT_STANDARD_PURCHASE = "standard_purchase";

    public static final String EVENT_LOGIN = "login";

    /**
     * Registration is logged under the login event name, with revenue set to the integer 0.
     */
    public static void trackRegister(Context context, AppsFlyerLib appsFlyer) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REVENUE, 0);
        appsFlyer.logEvent(context, EVENT_LOGIN, eventValue);
    }

    public static void trackPurchase(Context context, AppsFlyerLib appsFlyer, String purchaseEvent, double revenue) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Revenue is sent as its decimal string (12.5 becomes "12.5") and the currency is always
        // "USD". purchaseEvent is passed through unchanged; MarketingHandler supplies one of the
        // two purchase constants.
        eventValue.put(AFInAppEventParameterName.REVENUE, String.valueOf(revenue));
        eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
        appsFlyer.logEvent(context, purchaseEvent, eventValue);
    }
}
