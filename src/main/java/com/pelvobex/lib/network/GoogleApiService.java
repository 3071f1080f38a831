package com.pelvobex.lib.network;

import com.pelvobex.lib.network.model.response.GoogleAutoCompleteResponse;
import com.pelvobex.lib.network.model.response.GooglePlaceDetailResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * The place search service (Retrofit 1): suggestions for typed text and the details of a place.
 */
public interface GoogleApiService {
    @GET("/autocomplete/json")
    Observable<GoogleAutoCompleteResponse> getAutoComplete(@Query("input") String input);

    @GET("/details/json")
    Observable<GooglePlaceDetailResponse> getPlaceDetail(@Query("reference") String reference);
}
