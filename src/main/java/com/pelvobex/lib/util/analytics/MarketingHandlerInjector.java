/*
 * Sets the three injected fields of a MarketingHandler directly, one static setter per field;
 * sharing MarketingHandler's package gives access to its protected and package-private fields.
 */
package com.pelvobex.lib.util.analytics;

import com.amplitude.api.AmplitudeClient;
import com.pelvobex.lib.application.AppPrefs;
import com.squareup.otto.Bus;

public final class MarketingHandlerInjector {
    public static void setBus(MarketingHandler instance, Bus bus) {
        instance.bus = bus;
    }

    public static void setAmplitude(MarketingHandler instance, AmplitudeClient amplitude) {
        instance.amplitude = amplitude;
    }

    public static void setSession(MarketingHandler instance, AppPrefs session) {
        instance.session = session;
    }
}
