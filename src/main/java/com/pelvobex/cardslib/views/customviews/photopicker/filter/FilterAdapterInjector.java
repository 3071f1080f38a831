/*
 * Assigns the injected ImageLoader to FilterAdapter's package-visible component field.
 */
package com.pelvobex.cardslib.views.customviews.photopicker.filter;

import com.pelvobex.cardslib.dagger.ImageLoader;

public final class FilterAdapterInjector {
  public static void injectComponent(FilterAdapter target, ImageLoader component) {
    target.component = component;
  }
}
