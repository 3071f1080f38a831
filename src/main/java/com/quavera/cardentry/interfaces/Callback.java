/*
 * Two-outcome callback; EmptyCallback ignores both outcomes for callers that need no notification.
 */
package com.quavera.cardentry.interfaces;

public interface Callback {
    void onSuccess();
    void onError();

    public class EmptyCallback implements Callback {

        @Override
        public void onSuccess() {}

        @Override
        public void onError() {}
    }
}
