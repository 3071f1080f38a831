/*
 * Declares a Retrofit 1 interface with RxJava 1 Observables for address lookup: postal-code
 * autocomplete returning contacts, free-text address suggestions, and place details returned as an
 * untyped Object; Retrofit supplies the implementation at runtime.
 */
package com.pelvobex.lib.network;

import com.pelvobex.lib.network.responses.contacts.ContactResponse;
import com.pelvobex.lib.network.responses.google.GoogleAutoCompleteResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface PostalAutocompleteApiService {
    @GET("/addressbook/create")
    Observable<ContactResponse> getPostalAutocomplete(@Query("name") String name, @Query("postalcode") String postal_code,@Query("by_postalcode") String byPostalCode);

    @GET("/address/create")
    Observable<GoogleAutoCompleteResponse> getAutoComplete(@Query("input") String input, @Query("components") String components);

    @GET("/details/json")
    Observable<Object> getPlaceDetail(@Query("reference") String reference, @Query("fields") String fields);
}
