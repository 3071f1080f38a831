/*
 * Assigns CircularFilterView's two injected dependencies directly to its package-visible fields.
 */
package com.pelvobex.cardslib.views.customviews.photopicker.filter;

import com.pelvobex.cardslib.dagger.ImageLoader;

public final class CircularFilterInjector {
  public static void injectComponent(CircularFilterView target, ImageLoader component) {
    target.component = component;
  }

  public static void injectPicasso(CircularFilterView target, com.squareup.otto.Bus picasso) {
    target.picasso = picasso;
  }
}
