/*
 * Each method turns its event into one info line under the tag EventTracker; all but
 * trackEventWithProperties go through trackEventIfNotEmpty, which drops null or empty names. PCA
 * events share pcaName and pcaSku: only onPcaStarted and trackPcaDisplayed set them, and each PCA
 * event appends them once a name is set, so the offer named last also tags events after
 * onPcaStopped.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import org.json.JSONObject;

/**
 * Analytics events of the offer (PCA) screens and the photo sources. Stand-in for the analytics
 * service: each event is written to the log only.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    /**
     * Null until the first onPcaStarted or trackPcaDisplayed; passing a null name there turns the
     * suffix off again, whatever the sku.
     */
    private static String pcaName;
    private static String pcaSku;

    public static void trackEventIfNotEmpty(String event) {
        if (event != null && !event.isEmpty()) {
            Logger.i(TAG, event);
        }
    }

    public static void trackEventWithProperties(String event, JSONObject properties) {
        // A null properties object is logged as the word null.
        Logger.i(TAG, event + " " + properties);
    }

    private static void trackPca(String event) {
        // Example: after onPcaStarted("Sale", "S1"), trackPcaHidden logs "PCA.Hidden Sale/S1";
        // with no name set it logs "PCA.Hidden". A name with a null sku gives "Sale/null".
        trackEventIfNotEmpty("PCA." + event + (pcaName != null ? " " + pcaName + "/" + pcaSku : ""));
    }

    public static void onPcaStarted(String name, String sku) {
        pcaName = name;
        pcaSku = sku;
        trackPca("Started");
    }

    public static void trackPcaDisplayed(String name, String sku) {
        pcaName = name;
        pcaSku = sku;
        trackPca("Displayed");
    }

    public static void onPcaStopped() {
        trackPca("Stopped");
    }

    public static void onPcaCreated() {
        trackPca("Created");
    }

    public static void logScreenShown() {
        trackPca("Shown");
    }

    public static void trackPcaHidden() {
        trackPca("Hidden");
    }

    public static void trackPcaFreeAppTapped() {
        trackPca("FreeAppTapped");
    }

    public static void onViewInStoreClicked() {
        trackPca("ViewInStoreTapped");
    }

    public static void logCtaClicked() {
        trackPca("CtaTapped");
    }

    public static void onStoreOpened() {
        trackPca("StoreOpened");
    }

    public static void logCtaHandled() {
        trackPca("CtaHandled");
    }

    public static void trackPcaNoThanksTapped() {
        trackPca("NoThanksTapped");
    }

    public static void onNoThanksHandled() {
        trackPca("NoThanksHandled");
    }

    public static void trackPbpcaDisplayed() {
        trackEventIfNotEmpty("PBPCA.Displayed");
    }

    public static void trackPbpcaCtaTapped() {
        trackEventIfNotEmpty("PBPCA.CtaTapped");
    }

    public static void trackPbpcaNoThanksTapped() {
        trackEventIfNotEmpty("PBPCA.NoThanksTapped");
    }

    public static void trackDesignerView() {
        trackEventIfNotEmpty("McProduct.Designer.View");
    }

    public static void trackSizeView() {
        trackEventIfNotEmpty("McProduct.Size.View");
    }

    public static void trackLoginSuccess(String source) {
        // A null source is logged as "Login.Success null", not dropped.
        trackEventIfNotEmpty("Login.Success " + source);
    }

    public static void trackLoginFailure() {
        trackEventIfNotEmpty("Login.Failure");
    }
}
