/*
 * Adapts an RxJava Subscriber to a success/failure pair: each item goes to onSuccess, an error
 * goes to onFailure, and completion is ignored.
 */
package com.pelvobex.cardslib.network;

import rx.Subscriber;

public abstract class ResponseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T item) {
        onSuccess(item);
    }

    public abstract void onSuccess(T response);

    /**
     * Failures are dropped unless a subclass handles them.
     */
    public void onFailure(Throwable error) {
    }


}
