/*
 * Provides RxJava building blocks for network calls that return a DefaultResponse. The first is a
 * transformer that moves the work onto the IO scheduler and the results onto the main thread. The
 * second is a function that passes successful responses through, and the third maps successful
 * responses with a block the caller supplies. For a failed response, both functions call
 * throwNetworkError, which throws a NetworkError; used in an Observable's map, that exception
 * reaches subscribers as onError. The transformer and the success filter are single objects cast
 * to each caller's type, so one instance serves every type.
 */
package com.pelvobex.cardslib.network

import com.pelvobex.cardslib.util.android.ExceptionHelper
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse

import rx.Observable
import rx.functions.Func1

class ResponseTransformers {

    companion object Factory {

        @JvmStatic
        fun <T> asyncTransformer(): Observable.Transformer<T, T> {
            // The cast is unchecked, and it holds at runtime because async() only changes threads
            // and passes elements of any type through unchanged.
            return AsyncTransformer as Observable.Transformer<T, T>
        }

        @JvmStatic
        fun <T : DefaultResponse> checkSuccess(): Func1<T, T> {
            return SuccessFilter as Func1<T, T>
        }

        @JvmStatic
        fun <T : DefaultResponse, R> mapSuccess(block: (T) -> R): Func1<T, R> {
            return MapSuccessFunc(block)
        }

        private object SuccessFilter : Func1<DefaultResponse, DefaultResponse> {

            override fun call(o: DefaultResponse): DefaultResponse? =
                check(o)


            private fun check(response: DefaultResponse): DefaultResponse? {
                return if (response.isSuccess) {
                    response
                } else {
                    // throwNetworkError always throws, so this null is never returned and only
                    // satisfies the declared return type.
                    throwNetworkError(response)
                    null
                }
            }
        }

        private class MapSuccessFunc<T : DefaultResponse, R>(
            private val block: (T) -> R
        ) : Func1<T, R> {

            override fun call(o: T): R? =
                map(o)

            private fun map(response: T): R? {
                return if (response.isSuccess) {
                    block(response)
                } else {
                    throwNetworkError(response)
                    null
                }
            }
        }

        private object AsyncTransformer : Observable.Transformer<Any, Any> {
            override fun call(o: Observable<Any>): Observable<Any> =
                transform(o)

            private fun transform(observable: Observable<Any>): Observable<Any> =
                observable.async()
        }

        // Always throws: a detailed error when an error code is present, else one with the message only.
        fun throwNetworkError(defaultResponse: DefaultResponse) {
            val message = defaultResponse.message
            val title = defaultResponse.title
            val errorCode = defaultResponse.errorCode
            // An errorCode of 0 counts as no code: for example, code 0 with message "X" throws
            // NetworkError("X") without the title.
            if (errorCode != 0) {
                throw ExceptionHelper.NetworkError(errorCode, title, message)
            } else {
                throw ExceptionHelper.NetworkError(message)
            }
        }
    }
}
