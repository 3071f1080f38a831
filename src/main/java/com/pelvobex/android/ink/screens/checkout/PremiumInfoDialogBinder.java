/*
 * Static setters that assign PremiumInfoDialog's protected bus and appConfig fields from outside
 * the class; they share its package, so protected access works.
 */
package com.pelvobex.android.ink.screens.checkout;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;

public final class PremiumInfoDialogBinder {
  public static void setBus(com.pelvobex.android.ink.screens.checkout.PremiumInfoDialog target, Bus value) {
    target.bus = value;
  }
  public static void setAppConfig(com.pelvobex.android.ink.screens.checkout.PremiumInfoDialog target, AppPreferences value) {
    target.appConfig = value;
  }
}
