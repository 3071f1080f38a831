package com.pelvobex.giftslib.callback;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import io.reactivex.i;

/**
 * Observer which does nothing but log errors.
 */
public abstract class LoggingObserver<T> implements i<T> {
    @Override
    public void onSubscribe(io.reactivex.b.b_2 disposable) {

    }

    @Override
    public void onError(Throwable e) {
        // Only the message is logged, not the stack trace; a null message shows as "onError:
        // null".
        Logger.d(this.getClass().getSimpleName(), "onError: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
