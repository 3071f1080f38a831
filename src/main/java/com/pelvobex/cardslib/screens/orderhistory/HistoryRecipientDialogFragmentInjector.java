/*
 * Sets the analytics tracker on a HistoryRecipientDialogFragment by writing straight into its
 * analytics field.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class HistoryRecipientDialogFragmentInjector {

    public static void injectTracker(HistoryRecipientDialogFragment fragment, AnalyticsTracker tracker) {
        fragment.analytics = tracker;
    }
}
