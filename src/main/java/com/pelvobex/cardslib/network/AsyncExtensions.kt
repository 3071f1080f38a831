/*
 * Makes an Observable subscribe on the IO scheduler and deliver its results on Android's main
 * thread.
 */
package com.pelvobex.cardslib.network

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> Observable<T>.async(): Observable<T> =
    this
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
