/*
 * Callback for a text indicator tap, passing the indicator's position value.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

public interface TextPositionListener {
    void onPositionSelected(int position);
}
