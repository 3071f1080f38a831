/*
 * Lets code outside AnalyticsTracker assign its Amplitude client and user-session fields directly,
 * with no checks and no copying.
 */
package com.pelvobex.cardslib.util.analytics2;

import com.pelvobex.cardslib.application.AppPreferences;

public final class ComponentFieldSetter
{

    public static void setAmplitude(AnalyticsTracker analyticsTracker, com.amplitude.api.AmplitudeClient amplitude)
    {
        analyticsTracker.amplitudeClient = amplitude;
    }

    public static void setAppState(AnalyticsTracker analyticsTracker, AppPreferences userSession)
    {
        analyticsTracker.userSession = userSession;
    }

}
