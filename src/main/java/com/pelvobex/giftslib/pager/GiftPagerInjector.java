/*
 * Assigns the image loader and the event bus to a GiftPagerAdapter's package-private fields, one
 * overload for each.
 */
package com.pelvobex.giftslib.pager;

import com.pelvobex.lib.di.ImageLoader;

public final class GiftPagerInjector {

  public static void inject(GiftPagerAdapter adapter, ImageLoader imageLoader) {
    adapter.imageLoader = imageLoader;
  }

  public static void inject(GiftPagerAdapter adapter, com.squareup.otto.Bus eventBus) {
    adapter.eventBus = eventBus;
  }
}
