/*
 * Declares three getters: global photo paths, a card tier state and whether to hide a toggle
 * switch.
 */
package com.pelvobex.android.ink.interfaces;

public interface InkGlobalActivityCallbacks
{
    String[] getGlobalPhotoPaths();

    int getCardTierState();

    boolean hideToggleSwitch();
}
