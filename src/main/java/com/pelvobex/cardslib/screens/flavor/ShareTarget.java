/*
 * Contract for one branded set of share actions by email, SMS, Twitter and Facebook, plus that
 * brand's color string.
 */
package com.pelvobex.cardslib.screens.flavor;

import android.app.Activity;

public interface ShareTarget {

  void shareByEmail(Activity activity);
  void shareBySms(Activity activity);
  void shareOnTwitter(Activity activity);
  void shareOnFacebook(Activity activity);
  String getColor();
}
