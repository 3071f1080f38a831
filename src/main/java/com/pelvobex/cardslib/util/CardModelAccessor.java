/*
 * Assigns a CardModelUpdater's preferences through package access to its protected field.
 */
package com.pelvobex.cardslib.util;

import com.pelvobex.cardslib.application.AppPreferences;

public final class CardModelAccessor {

    public static void setPreferences(CardModelUpdater modelUpdater, AppPreferences preferences) {
        modelUpdater.preferences = preferences;
    }
}
