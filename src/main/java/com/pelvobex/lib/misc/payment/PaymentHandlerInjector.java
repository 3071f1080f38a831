/*
 * Static setters that overwrite the four injected fields of a BraintreePaymentHandler; they can do
 * so because those fields are package-private and this class is in the same package.
 */
package com.pelvobex.lib.misc.payment;

import com.braintreepayments.api.dropin.DropInRequest;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.network.ApiClient;

/**
 * The handler injects itself and registers on the bus in its constructor. A bus set here later is
 * used for posts, but the handler stays registered on the original bus.
 */
public final class PaymentHandlerInjector {
    public static void setBus(BraintreePaymentHandler instance, com.squareup.otto.Bus bus) {
        instance.bus = bus;
    }
    public static void setNetworkApi(BraintreePaymentHandler instance, ApiClient networkApi) {
        instance.networkApi = networkApi;
    }
    public static void setAppConfig(BraintreePaymentHandler instance, AppPrefs appConfig) {
        instance.appConfig = appConfig;
    }
    public static void setDropInRequest(BraintreePaymentHandler instance, DropInRequest dropInRequest) {
        instance.dropInRequest = dropInRequest;
    }
}
