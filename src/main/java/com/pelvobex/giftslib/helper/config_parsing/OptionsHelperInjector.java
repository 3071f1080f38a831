/*
 * Static setters that fill an options helper's image loader and event bus fields from outside.
 * Both fields are package-visible, which is why they can be set from here.
 */
package com.pelvobex.giftslib.helper.config_parsing;

import com.pelvobex.lib.di.ImageLoader;

public final class OptionsHelperInjector {

  public static void setImageLoader(final FreeGiftOptionsHelper optionsHelper, final ImageLoader imageLoader) {
    optionsHelper.imageLoader = imageLoader;
  }
  

  public static void setEventBus(final FreeGiftOptionsHelper optionsHelper, final com.squareup.otto.Bus eventBus) {
    optionsHelper.eventBus = eventBus;
  }
}
