/*
 * Holds the ink-card analytics event names and property keys as string constants on top of
 * TrackingTags; the private constructor keeps the class from being instantiated.
 */
package com.pelvobex.android.ink.model;

import com.pelvobex.lib.model.TrackingTags;

public class InkTrackingTags extends TrackingTags {

    public static final String PROPERTY_INK_PURCHASE_NUMBER_OF_CARDS = "Number of Cards Purchased";
    public static final String PROPERTY_INK_PURCHASE_REVENUE = "Revenue per purchase";
    public static final String PROPERTY_INK_PURCHASE_PREMIUM = "Is Premium";

    public static final String EVENT_INK_FIRST_PURCHASE = "Purchase: First Ink Card";
    public static final String EVENT_INK_PURCHASE = "Purchase: Ink Card";

    private InkTrackingTags() {
        //no instance
    }
}
