/*
 * Response subscriber whose failures are dropped unless a subclass overrides onFailure.
 */
package com.pelvobex.cardslib.network;

public abstract class ErrorIgnoringSubscriber<T> extends ResponseSubscriber<T> {

    @Override
    public void onFailure(Throwable error) { }
}
