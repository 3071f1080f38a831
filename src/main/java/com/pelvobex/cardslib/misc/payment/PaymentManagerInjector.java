/*
 * Static setters that assign PaymentManager's three package-visible injected fields from outside
 * the instance. These are the same fields the constructor fills through the app component.
 */
package com.pelvobex.cardslib.misc.payment;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class PaymentManagerInjector  {

    public static void setApi(PaymentManager target, SincerelyApiClient argValue) {
        target.api = argValue;
    }
                           
    public static void setEventBus(PaymentManager target, com.squareup.otto.Bus argValue) {
        target.eventBus = argValue;
    }
                           
    public static void setAppConfig(PaymentManager target, AppPreferences argValue) {
        target.appConfig = argValue;
    }
}
