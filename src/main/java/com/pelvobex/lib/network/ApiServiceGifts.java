/*
 * Declares the Retrofit 2 HTTP API for the app's product, favorites, cart, saved-item, checkout,
 * order, review, state and address endpoints, each method mapped to one request by its
 * annotations. Retrofit builds the implementation at runtime, and each call returns an RxJava 2
 * Observable that sends the request when subscribed. Methods returning Response<T> hand back the
 * status and error body even for non-2xx replies, while methods returning a bare body type signal
 * such replies as errors. Several paths are shared by methods that differ only in the parameters
 * sent.
 */
package com.pelvobex.lib.network;

import com.pelvobex.giftslib.api.model.GiftDataResponse;
import com.pelvobex.lib.model.StateResponse;
import com.pelvobex.lib.model.addressdvpstatus.AddressDvpResponse;
import com.pelvobex.lib.model.cart.CartResponse;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.SaveForLaterResponse;
import com.pelvobex.lib.model.cart.SavedItem;
import com.pelvobex.lib.model.checkout.CheckoutInfoResponse;
import com.pelvobex.lib.model.checkout.CheckoutProcessResponse;
import com.pelvobex.lib.model.giftsmodel.AddFreeGiftToOrderResponse;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem;
import com.pelvobex.lib.model.giftsmodel.PersonalizationCall;
import com.pelvobex.lib.model.hello.HelloResponse;
import com.pelvobex.lib.model.home.CategoriesResponse;
import com.pelvobex.lib.model.home.FavoritesResponse;
import com.pelvobex.lib.model.home.WelcomeResponse;
import com.pelvobex.lib.model.orders.IndividualOrderResponse;
import com.pelvobex.lib.model.orders.OrderHistoryListingResponse;
import com.pelvobex.lib.model.orders.UpdateShippingAddressResponse;
import com.pelvobex.lib.network.responses.misc.CreditsResponse;
import com.pelvobex.lib.network.responses.products.PersonalizeProductResponse;
import com.pelvobex.lib.network.responses.products.ProductsResponse;
import com.pelvobex.lib.network.responses.products.ReviewsDataResponse;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.network.responses.misc.NuxResponse;

import io.reactivex.Observable;

import org.json.JSONArray;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ApiServiceGifts {
    @GET("/hello")
    Observable<HelloResponse> hello();

    /**
     * Both values go in the query string; Retrofit leaves out a String query parameter passed as
     * null, so the override can be skipped, while the int is always sent.
     */
    @GET("/welcome")
    Observable<WelcomeResponse> welcome(@Query("is_relaunch") int is_relaunch, @Query("override_free_gift_product_id") String override_free_gift_product_id);

    @DELETE("/favorites")
    Observable<DefaultResponse> removeFavorite(@Query("product_id") String product_id);

    @POST("/favorites")
    Observable<DefaultResponse> addFavorite(@Body FavoriteItem favoriteItem);

    @GET("/favorites")
    Observable<FavoritesResponse> favorites();

    @GET("/search/suggest")
    Observable<Object> searchSuggestions(@Query("search") String search);



    /**
     * The /shop methods below all call one endpoint and differ only in which query parameters they
     * send and how the reply is typed; those returning Object leave parsing of the untyped body to
     * the caller.
     */
    @GET("/shop")
    Observable<ProductsResponse> shopProduct(@Query("product_id") String product_id);

    @GET("/shop")
    Observable<ProductsResponse> shopSearchedProduct(@Query("product_id") String product_id, @Query("search") String search);

    @GET("/shop")
    Observable<Object> shopFreeProduct(@Query("product_id") String product_id, @Query("item_id") String itemId);

    @GET("/shop")
    Observable<ProductsResponse> search(@Query("search") String search);

    @GET("/shop")
    Observable<Object> shopAddToOrder(@Query("add_to_order") int add_to_order, @Query("new_gift_bucks") int new_gift_bucks);

    @GET("/shop")
    Observable<Object> shopDeals(@Query("featured_deals") int featured_deals);

    /**
     * This request header lets an HTTP cache in the client stack answer with a stored category
     * response up to 60 seconds old instead of going to the network.
     */
    @GET("/shop")
    @Headers({"Cache-Control:public,max-age=60"})
    Observable<Object> shopCategory(@Query("category_id") String category_id);


    @GET("/categories")
    Observable<CategoriesResponse> categories(@Query("new_gift_bucks") int new_gift_bucks);

    /**
     * Wrapped in Response so the caller can read the status code and error body of a failed promo
     * request instead of receiving an error.
     */
    @GET("/promos")
    Observable<Response<CreditsResponse>> applyPromo(@Query("promo_code") String code);

    @GET("/PackageData")
    Observable<Object> fpCacheSubproduct();


    @GET("/gifts_data")
    Observable<GiftDataResponse> getGiftData4ThirdApp(@Query("deliver_to_me") int deliverToMe);


    /**
     * The cart calls below POST to add and PUT to update, serializing the Item as the JSON body;
     * the free-gift variants send the same body but expect a differently shaped reply.
     */
    @Headers("Content-Type: application/json")
    @POST("/cart")
    Observable<Response<CartResponse>> cartAddItem(@Body Item item);

    @Headers("Content-Type: application/json")
    @POST("/cart")
    Observable<Response<AddFreeGiftToOrderResponse>> cartAddFreeGiftItem(@Body Item item, @Query("new_gift_bucks") int new_gift_bucks);

    @Headers("Content-Type: application/json")
    @PUT("/cart")
    Observable<Response<CartResponse>> cartUpdateItem(@Body Item item);

    @Headers("Content-Type: application/json")
    @PUT("/cart")
    Observable<Response<AddFreeGiftToOrderResponse>> cartUpdateFreeGiftItem(@Body Item item);

    @GET("/cart")
    Observable<Response<CartResponse>> cart(@Query("new_gift_bucks") int new_gift_bucks);

    @DELETE("/cart")
    Observable<Response<DefaultResponse>> cartDeleteItem(@Query("item_id") String item_id);


    /**
     * A GET whose whole input is the query string; the promos array is converted into a single
     * query value, and null String arguments are dropped from the URL.
     */
    @GET("/billing/cart/info")
    @Headers("Content-Type: application/json; charset=utf-8")
    Observable<Response<CheckoutInfoResponse>> getCartCheckoutBillingInfo(
            @Query("addressbook_id") String addressbookId,
            @Query("shipping_option") int shipping_option,
            @Query("new_gift_bucks") int new_gift_bucks,
            @Query("promos") JSONArray promosApplied,
            @Query("device_data") String brainTreeData,
            @Query("gift_message") String msg);

    /**
     * Sent as a form-encoded POST body with one field per argument; int fields are always present,
     * while fields passed as null are omitted.
     */
    @FormUrlEncoded
    @POST("/billing/cart/process")
    Observable<Response<CheckoutProcessResponse>> cartCheckoutProcess(
            @Field("transaction_hash") String brainTreeUUID,
            @Field("total_confirm") int totalConfirm,
            @Field("addressbook_id") String addressbookId,
            @Field("gateway") String paypal_or_card,
            @Field("gateway_method") String gateway_method,
            @Field("gateway_token") String gateway_token,
            @Field("gift_message") String msg,
            @Field("shipping_option") int shipping_option,
            @Field("new_gift_bucks") int new_gift_bucks,
            @Field("promos") JSONArray promos,
            @Field("utm") String utm,
            @Field("device_data") String deviceJson,
            @Field("device_id") String deviceId);

    /**
     * Saved-for-later items mirror the cart: DELETE by item id, PUT to update and POST to add a
     * JSON SavedItem, GET to list them.
     */
    @DELETE("/saved")
    Observable<Response<DefaultResponse>> deleteSaveForLaterItem(@Query("item_id") String item_id);

    @Headers("Content-Type: application/json")
    @PUT("/saved")
    Observable<Response<DefaultResponse>> updateSavedForLaterItem(@Body SavedItem savedItem);

    @Headers("Content-Type: application/json")
    @POST("/saved")
    Observable<Response<DefaultResponse>> addSaveForLaterItem(@Body SavedItem savedItem);

    @GET("/saved")
    Observable<Response<SaveForLaterResponse>>  saveForLaterItems();


    /**
     * The same /user/orders path serves the full listing when no id is sent and a single order
     * when one is; the DELETE and PUT below act on the order named by id.
     */
    @GET("/user/orders")
    Observable<Response<OrderHistoryListingResponse>> orderListing() ;

    @GET("/user/orders")
    Observable<Response<IndividualOrderResponse>>  orderHistory(@Query("id") String id);

    /**
     * Every field, including the message text, is URL-encoded into the query string of this GET,
     * and the reply is parsed straight to DefaultResponse.
     */
    @GET("/user/customer_support_request")
    Observable<DefaultResponse> sendOrderFeedback(@Query("email") String user_email,
                                        @Query("name") String user_name,
                                        @Query("message") String feedback_msg,
                                        @Query("subject") String feedback_subject,
                                        @Query("priority") String priority,
                                        @Query("device") String phone_manufacturer,
                                        @Query("systemversion") String phone_os_version,
                                        @Query("platform") String user_preferred_language);

    @DELETE("/user/orders")
    Observable<Response<DefaultResponse>> cancelOrder(@Query("id") String order_reference_id);


    /**
     * This update carries no request body; the orders array and the address are passed as plain
     * strings in query parameters alongside the addressbook id.
     */
    @PUT("/user/orders")
    Observable<Response<UpdateShippingAddressResponse>> updateShippingAddress(@Query("id") String order_reference_id,
                                                                              @Query("update_shipping_address") String json_array_of_orders,
                                                                              @Query("address") String json_address,
                                                                              @Query("addressbook_id") String addressbook_id);


    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's own path rather than the host root; the PersonalizationCall becomes the body.
     */
    @POST("product/personalize")
    Observable<PersonalizeProductResponse> personalizeProduct(@Body PersonalizationCall personalizationCall);


    @GET("/product/reviews")
    Observable<Response<ReviewsDataResponse>> getProductReviews(@Query("product_id") String product_id);


    @GET("/nux/read")
    Observable<NuxResponse> getNux(@Query("id") String id,
                                   @Query("nux_campaign_id") String nux_campaign_id);


    /**
     * The Java argument is sent under the key_value_pairs query name, not under a country key.
     */
    @GET("/state")
    Observable<StateResponse> getStates(@Query("key_value_pairs") String countryCode);

    /**
     * Each address part becomes its own query parameter, with null parts dropped, and the boolean
     * is sent as true or false under the key you.
     */
    @GET("/address/dpv")
    Observable<Response<AddressDvpResponse>> getAddressDvpVerificationStatus(@Query("name") String addressbook_name, @Query("street1") String street1,
                                                                             @Query("street2") String street2, @Query("city") String city,
                                                                             @Query("state") String state, @Query("postalcode") String postalcode,
                                                                             @Query("company") String company, @Query("country") String country_code,
                                                                             @Query("you") boolean copyForSticker);

}
