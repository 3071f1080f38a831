/*
 * Static setters that assign each injected dependency to the matching protected field of a
 * FilterPickerBottomFragment. Each method writes exactly one field and does nothing else. They can
 * reach those fields because the class shares the fragment's package. tracker is the only one of
 * these dependencies the fragment reads, in onFilterSelected.
 */
package com.pelvobex.cardslib.views.customviews.photopicker;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class FilterPickerInjector {
  
  public static void injectEventBus(FilterPickerBottomFragment fragment, com.squareup.otto.Bus eventBus) {
    fragment.eventBus = eventBus;
  }

  public static void injectComponent(FilterPickerBottomFragment fragment, ImageLoader component) {
    fragment.component = component;
  }

  public static void injectNetworkClient(FilterPickerBottomFragment fragment, SincerelyApiClient
      networkClient) {
    fragment.networkClient = networkClient;
  }

  public static void injectApplication(FilterPickerBottomFragment fragment, AppPreferences
      application) {
    fragment.application = application;
  }

  public static void injectTracker(FilterPickerBottomFragment fragment, AnalyticsTracker tracker) {
    fragment.tracker = tracker;
  }

}
