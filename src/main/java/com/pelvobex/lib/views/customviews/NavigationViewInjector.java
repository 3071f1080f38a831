/*
 * Hands a SincerelyNavigationView its AppPrefs and MarketingHandler by writing directly into its
 * appSession and analytics fields, which works because both classes share a package. Each setter
 * replaces any earlier value.
 */
package com.pelvobex.lib.views.customviews;

import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public final class NavigationViewInjector
{
    public static void setNavigationApp(SincerelyNavigationView targetView,
                                        AppPrefs provider)
    {
        targetView.appSession = provider;
    }
    
    public static void setNavigationAnalytics(SincerelyNavigationView targetView,
                                              MarketingHandler provider)
    {
        targetView.analytics = provider;
    }
}
