/*
 * Copies a MarketingHandler straight into a HistoryRecipientDialogFragment's package-visible
 * tracker field.
 */
package com.pelvobex.lib.screens.orderhistory;

import com.pelvobex.lib.util.analytics.MarketingHandler;

public final class RecipientDialogInjector {
  public static void injectAnalytics(HistoryRecipientDialogFragment target, MarketingHandler tracker) {
    target.tracker = tracker;
  }
}
