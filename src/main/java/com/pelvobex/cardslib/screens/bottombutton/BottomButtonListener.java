package com.pelvobex.cardslib.screens.bottombutton;

import java.io.Serializable;

/**
 * Listens for presses of a bottom button
 */
public interface BottomButtonListener extends Serializable {

    /**
     * Called when the user presses a bottom button
     *
     * @param buttonId The id of the button pressed
     */
    void onBottomButtonPressed(int buttonId);

}
