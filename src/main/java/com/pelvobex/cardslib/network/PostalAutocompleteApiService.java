/*
 * Retrofit interface whose single call sends GET /addressbook/create with name, postalcode and
 * by_postalcode query values and emits the ContactResponse as an Observable.
 */
package com.pelvobex.cardslib.network;

import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface PostalAutocompleteApiService {
    @GET("/addressbook/create") Observable<ContactResponse> getPostalAutocomplete(@Query("name") String name, @Query("postalcode") String postalCode, @Query("by_postalcode") String byPostalCode);
}
