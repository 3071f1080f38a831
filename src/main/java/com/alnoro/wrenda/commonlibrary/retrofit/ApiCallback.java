/*
 * Adapts an RxJava observer to success, failure and finish callbacks: each value goes to
 * onSuccess, an error is printed and its message passed to onFailure, and both error and
 * completion then call onFinish.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import retrofit2.HttpException;

public abstract class ApiCallback<M> extends io.reactivex.observers.DisposableObserver<M> {
    public abstract void onSuccess(M t);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            onFailure(((HttpException) e).getMessage());
        } else {
            onFailure(e.getMessage());
        }
        onFinish();
    }

    public abstract void onFailure(String errorMsg);

    @Override
    public void onNext(M t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onFinish();
}
