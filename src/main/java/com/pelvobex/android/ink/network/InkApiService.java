/*
 * Retrofit declarations that return RxJava Observables: two overloads of the product list request,
 * one also sending category_id, and a notification list request with no parameters.
 */
package com.pelvobex.android.ink.network;

import com.pelvobex.cardslib.network.res.NotificationCenterListResponse;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface InkApiService {

        @GET("/product/list")
        Observable<ProductDetailResponse> getProductDetail(@Query("id") String id);

        /**
         * Same endpoint as the one-argument overload, with category_id added as a second query
         * parameter.
         */
        @GET("/product/list")
        Observable<ProductDetailResponse> getProductDetail(@Query("id") String id,
                                                           @Query("category_id") String categoryId);

        @GET ("/notification/list")
        Observable<NotificationCenterListResponse> getNotificationsList();
}
