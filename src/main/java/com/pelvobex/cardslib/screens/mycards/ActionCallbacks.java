/*
 * Callback interface with one hook for a positive outcome and one for a negative outcome.
 */
package com.pelvobex.cardslib.screens.mycards;

public interface ActionCallbacks {
    void onPositive();
    void onNegative();
}
