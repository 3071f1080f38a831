/*
 * Gives a SocialMediaDialogFragment its image loader and analytics tracker by writing directly
 * into its fields. The methods can be called in any order.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class SocialMediaDialogFragmentInjector {

    public static void injectImageLoader(SocialMediaDialogFragment fragment, ImageLoader imageLoader) {
        fragment.imageLoader = imageLoader;
    }

    public static void injectTracker(SocialMediaDialogFragment fragment, AnalyticsTracker tracker) {
        fragment.tracker = tracker;
    }
}
