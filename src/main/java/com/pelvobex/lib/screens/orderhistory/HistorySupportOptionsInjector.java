/*
 * Static helpers that each copy one dependency straight into a field of a
 * HistorySupportOptionsDialogFragment. The fields must therefore stay visible within this package,
 * and no helper checks for null.
 */
package com.pelvobex.lib.screens.orderhistory;

import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.squareup.otto.Bus;

public final class HistorySupportOptionsInjector {
  public static void injectBus(HistorySupportOptionsDialogFragment target, Bus bus) {
    target.eventBus = bus;
  }

  public static void injectAppPrefs(HistorySupportOptionsDialogFragment target, AppPrefs appPrefs) {
    target.appPrefs = appPrefs;
  }

  /**
   * Despite the network-client name, this fills the fragment's apiClient field.
   */
  public static void injectNetworkClient(HistorySupportOptionsDialogFragment target,
      ApiClient networkClient) {
    target.apiClient = networkClient;
  }

  public static void injectAnalytics(HistorySupportOptionsDialogFragment target,
      MarketingHandler tracker) {
    target.tracker = tracker;
  }
}
