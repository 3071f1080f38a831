/*
 * Partial RxJava Observer base: subscription and completion do nothing and errors are only logged,
 * so subclasses supply just onNext.
 */
package com.pelvobex.giftslib.callback;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import io.reactivex.Observer;

/**
 * Observer which does nothing but log errors.
 */
public abstract class LoggingObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

    }

    @Override
    public void onError(Throwable e) {
        // The tag is the runtime subclass name, not LoggingObserver.
        Logger.d(this.getClass().getSimpleName(), "onError: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
