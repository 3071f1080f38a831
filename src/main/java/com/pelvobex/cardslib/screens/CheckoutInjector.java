/*
 * Sets each of CheckoutFlow's injected fields directly. This works because those fields have
 * package access and this class is in the same package.
 */
package com.pelvobex.cardslib.screens;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.squareup.otto.Bus;

public final class CheckoutInjector {
  public static void injectBus(CheckoutFlow checkoutFlow, Bus bus) {
    checkoutFlow.bus = bus;
  }

  public static void injectApp(CheckoutFlow checkoutFlow, AppPreferences app) {
    checkoutFlow.app = app;
  }

  public static void injectCartApi(CheckoutFlow checkoutFlow, SincerelyApiClient cartApi) {
    checkoutFlow.cartApi = cartApi;
  }
}
