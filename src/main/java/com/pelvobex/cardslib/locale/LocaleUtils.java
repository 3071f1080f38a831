/*
 * Reports whether LocaleManager's current locale equals Locale.UK; LocalePopup uses this to place
 * its check mark.
 */
package com.pelvobex.cardslib.locale;

import java.util.Locale;

public class LocaleUtils {

  public static boolean isUkLocale() {
    return LocaleManager.getInstance()
        .getLocale() != null && LocaleManager.getInstance()
        .getLocale()
        .equals(Locale.UK);
  }
}
