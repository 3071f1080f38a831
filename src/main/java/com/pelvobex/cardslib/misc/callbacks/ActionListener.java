package com.pelvobex.cardslib.misc.callbacks;

/**
 * General action listener.
 */
public interface ActionListener {
    /**
     * Called with no arguments when the listened-for action happens.
     */
    void onAction();
}
