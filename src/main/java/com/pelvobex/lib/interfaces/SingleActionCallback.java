package com.pelvobex.lib.interfaces;

/**
 * A callback for a single action.
 */
public interface SingleActionCallback {

    /**
     * Performs the action.
     */
    void onAction();

    /**
     * A callback that does nothing.
     */
    class EmptyCallback implements SingleActionCallback {
        /**
         * Pass this where a callback is required but nothing should happen, so callers never need
         * a null check.
         */
        @Override
        public void onAction() {
            // Intentionally left blank.
        }
    }

}
