/*
 * Declares the app's HTTP API as a Retrofit 1 interface, grouped into users, tutorial screens,
 * photos, push, misc, address book, category grids, cart, billing, orders and search. Each
 * abstract method describes one request: its verb, a path relative to the RestAdapter's base URL,
 * and how each argument is sent (query parameter, form field, multipart part or serialized body).
 * Each method returns an rx Observable whose element type tells the converter what class to parse
 * the reply into. Many paths are declared more than once with different argument sets or result
 * types, so the same server endpoint can be read or parsed in several shapes. The interface holds
 * no state; session_key, device_id and transaction_hash travel only as explicit arguments on the
 * calls that need them.
 */
package com.pelvobex.cardslib.network;

import com.pelvobex.cardslib.model.AppSettings;
import com.pelvobex.cardslib.model.FavoritesData;
import com.pelvobex.cardslib.model.Profile;
import com.pelvobex.cardslib.model.SpringBoardData;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.model.giftcard.GiftCard;
import com.pelvobex.cardslib.model.giftcard.GiftCardResponse;
import com.pelvobex.cardslib.model.giftitem.GiftItem;
import com.pelvobex.cardslib.model.giftitem.GiftItemSubproduct;
import com.pelvobex.cardslib.network.request.ProcessCartOrderRequest;
import com.pelvobex.cardslib.network.request.ProcessMDCartOrderRequest;
import com.pelvobex.cardslib.network.res.NotificationCenterListResponse;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;
import com.pelvobex.cardslib.network.responses.contacts.AddressSuggestionsResponse;
import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;
import com.pelvobex.cardslib.network.responses.contacts.EventResponse;
import com.pelvobex.cardslib.network.responses.contacts.EventTypesResponse;
import com.pelvobex.cardslib.network.responses.contacts.GroupResponse;
import com.pelvobex.cardslib.network.responses.contacts.GroupTypesResponse;
import com.pelvobex.cardslib.network.responses.contacts.RecipientsResponse;
import com.pelvobex.cardslib.network.responses.product.ProductListResponse;
import com.pelvobex.cardslib.network.responses.billing.BillingBulkResponse;
import com.pelvobex.cardslib.network.responses.billing.BulkOptionsResponse;
import com.pelvobex.cardslib.network.responses.billing.CreditCardSaveResponse;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.network.responses.upgrade.UpgradeResponse;
import com.pelvobex.cardslib.network.responses.misc.AppsResponse;
import com.pelvobex.cardslib.network.responses.misc.CategoryListResponse;
import com.pelvobex.cardslib.network.responses.misc.CountriesResponse;
import com.pelvobex.cardslib.network.responses.misc.CreditsResponse;
import com.pelvobex.cardslib.network.responses.misc.HelloResponse;
import com.pelvobex.cardslib.network.responses.misc.MonthlyCardResponse;
import com.pelvobex.cardslib.network.responses.misc.ProfileResponse;
import com.pelvobex.cardslib.network.responses.misc.PromoDialogResponse;
import com.pelvobex.cardslib.network.responses.misc.PromoResponse;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.network.responses.order.OrderStatusResponse;
import com.pelvobex.cardslib.network.responses.search.SearchSuggestionsResponse;
import com.pelvobex.cardslib.network.responses.user.ExistsResponse;
import com.pelvobex.cardslib.network.responses.user.ReferralResponse;
import com.pelvobex.cardslib.network.responses.user.UpdateEmailResponse;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.libcommons.network.responses.billing.BillingPaymentTokenResponse;
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.network.responses.misc.NuxResponse;
import com.pelvobex.libcommons.network.responses.misc.ParagraphsResponse;
import com.pelvobex.libcommons.network.responses.misc.PushPermissionsResponse;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Retrofit turns this interface into a proxy, and no request leaves when a method is called, only
 * when the returned Observable is subscribed. Each subscription sends its own request, so
 * subscribing twice to a call such as deleteOrder or processCartOrder sends it twice. Method
 * overloads are told apart by Java's argument types and counts, and most arguments here are
 * Strings. A call that swaps two String arguments of the same overload still compiles and sends
 * the values under the wrong names.
 */
public interface ApiService {
    /*--------------------------------------------------------------
	USERS
	-------------------------------------------------------------*/

    // login a user
    @FormUrlEncoded
    @POST("/user/login")
    Observable<DefaultResponse> login(@Field("email") String email, @Field("password") String password);

    // login a user
    @FormUrlEncoded
    @POST("/user/login")
    Observable<DefaultResponse> autoLogin(@Field("from") String action, @Field("key") String password);

    // auto login a user
    @GET("/user/create")
    Observable<DefaultResponse> autoLoginInk(@Query("customer_base_id") String customerId);

    // logout a user
    @GET("/user/logout")
    Observable<DefaultResponse> logout();

    // create a user
    @FormUrlEncoded
    @POST("/user/create")
    Observable<DefaultResponse> createUser(@Field("email") String email, @Field("password") String password);

    // create a user
    @FormUrlEncoded
    @POST("/user/create")
    Observable<DefaultResponse> createUserFC(@Field("email") String email, @Field("password") String password,
                                             @Field("first_name") String first_name, @Field("last_name") String last_name);

    // register a user for ink cards
    @GET("/user/create")
    Observable<DefaultResponse> createUserInk(@Query("email") String email);

    // import contacts
    @GET("/user/import_contacts_request")
    Observable<DefaultResponse> getImportContactsEmail();

    // check if the user exists
    @GET("/user/exists")
    Observable<ExistsResponse> checkIfUserExists(@Query("email") String email);

    // get referral_code
    @GET("/user/referral")
    Observable<ReferralResponse> getReferral();

    // send a referral
    @GET("/user/referral")
    Observable<ReferralResponse> sendReferral(@Query("referred_by") String contact, @Query("referral_option_id") int option);

    // get user info
    @GET("/user/info")
    Observable<User> getUserInfo(@Query("is_relaunch") int isRelaunch);

    // get push notification
    @GET("/notification/list")
    Observable<NotificationCenterListResponse> getNotificationsList();

    // promo
    @GET("/user/promotions")
    Observable<MonthlyCardResponse> getPromotions();

    // send feedback
    @GET("/user/customer_support_request")
    Observable<DefaultResponse> sendFeedback(@Query("email") String email, @Query("name") String name,
                                             @Query("message") String message);

    // send feedback about an order
    @GET("/user/customer_support_request")
    Observable<DefaultResponse> sendOrderFeedback(@Query("email") String email, @Query("name") String name,
                                                  @Query("message") String message, @Query("subject") String subject,
                                                  @Query("priority") String priority, @Query("device") String device,
                                                  @Query("systemversion") String systemVersion,
                                                  @Query("platform") String platform,
                                                  @Query("order_id") String order_id);

    /**
     * Shares /product/list with getProductList and the getProductDetail overloads below. Only
     * list_name is sent here, and the reply is parsed as a ProductListResponse. The same list_name
     * key is sent by saveCardAsFavorite, which writes to a named list that this call can then read
     * back.
     */
    @GET("/product/list")
    Observable<ProductListResponse> getFavorites(@Query("list_name") String listName);

    /**
     * Only the email is sent, and it goes in the query string of a GET. The reply is the generic
     * DefaultResponse, so the caller learns success or failure only from that shared type.
     */
    @GET("/user/forgot_password")
    Observable<DefaultResponse> forgotPassword(@Query("email") String email);

    /**
     * The caller's value goes out under the old_uid key. The reply is a DefaultResponse with no
     * session data typed into it.
     */
    @GET("/user/update_session")
    Observable<DefaultResponse> updateSession(@Query("old_uid") String uid);


    /**
     * Each map entry becomes one form field, so the map keys must be the server's field names. No
     * keys are checked on the client. The reply is parsed straight into the Profile model rather
     * than a response wrapper. The same /user/update path is also reached as a GET by updateEmail,
     * which has its own result type.
     */
    @FormUrlEncoded
    @POST("/user/update")
    Observable<Profile> updateProfile(@FieldMap Map<String, String> fieldMap);

    /**
     * Uses the same /order/list endpoint as getOrder and getOrderList and adds a recipient_name
     * filter. page and per_page are sent exactly as given. include_canceled is an int flag rather
     * than a boolean, so the caller picks its numeric value. session_key is passed explicitly on
     * every call.
     */
    @GET("/order/list")
    Observable<OrderListResponse> searchOrderByRecipients(@Query("recipient_name") String recipientName, @Query("page") int page,
                                                          @Query("per_page") int perPage, @Query("include_canceled") int includeCanceled,
                                                          @Query("session_key") String sessionKey);


    /**
     * Reaches /user/update by GET with the email in the query string, while updateProfile posts
     * form fields to the same path. The reply here is parsed as an UpdateEmailResponse, not a
     * Profile.
     */
    @GET("/user/update")
    Observable<UpdateEmailResponse> updateEmail(@Query("email") String email);

    /**
     * Calls the same /user/info endpoint as getUserInfo and parses the reply into the same User
     * model. It adds the sb_event, order_id and track_install_utm query values, so one user fetch
     * can also carry these values.
     */
    @GET("/user/info")
    Observable<User> getSbEventData(@Query("sb_event") String sbEvent,
                                    @Query("order_id") String order_id,
                                    @Query("is_relaunch") int isRelaunch,
                                    @Query("track_install_utm") String track);

    /**
     * All four values are query parameters. delete is a String, so the caller supplies its exact
     * textual form. list_name matches the key read by getFavorites. The reply is parsed as
     * FavoritesData.
     */
    @GET("/user/saveSubproduct")
    Observable<FavoritesData> saveCardAsFavorite(@Query("subproduct_id") String subproductId,
                                                 @Query("category_id") String categoryId,
                                                 @Query("list_name") String listName,
                                                 @Query("delete") String delete);

    /*--------------------------------------------------------------
	NUX
	-------------------------------------------------------------*/

    // get nux. nux_id, nux_campaign_id
    @GET("/nux/read")
    Observable<NuxResponse> getNux(@Query("id") String id, @Query("nux_campaign_id") String nux_campaign_id);

    /*-----------------------------------------------------
    PHOTOS
    -----------------------------------------------------*/
    @Multipart
    @POST("/photo")
    Observable<ProfileResponse> uploadPhoto(@Part("photo") TypedFile typedFile,
                                            @Part("profile") boolean isProfilePhoto);

    /*--------------------------------------------------------------
    Push
    ----------------------------------------------------------------*/
    @GET("/push/permissions/list")
    Observable<PushPermissionsResponse> getPushPermissionsList();

    /**
     * permissionKey is sent as identifier, and value as an int permission parameter. The reply is
     * only a DefaultResponse, so the updated list has to be fetched again through
     * getPushPermissionsList.
     */
    @GET("/push/permissions/update")
    Observable<DefaultResponse> updatePushPermission(@Query("identifier") String permissionKey, @Query("permission") int value);

    /*--------------------------------------------------------------
    MISC
    ----------------------------------------------------------------*/

    @GET("/data/static_page")
    Observable<ParagraphsResponse> getStaticPage(@Query("page") String pageName);

    // MISC countries
    @GET("/countries")
    Observable<CountriesResponse> getCountries();

    // MISC get appsettings
    @GET("/appsettings")
    Observable<AppSettings> getAppSettings();

    // MISC check if upgrade is needed
    @GET("/version_upgrade")
    Observable<UpgradeResponse> getUpgradeInfo(@Query("latest_version") String latestVersion);

    // MISC - get list of apps from server
    @GET("/app/list")
    Observable<AppsResponse> getSincerelyAppList();

    // MISC apply promo
    @GET("/promos")
    Observable<CreditsResponse> applyPromo(@Query("promo_code") String promo_code);

    // MISC apply media code
    @GET("/category/list")
    Observable<CategoryListResponse> applyMediaCode(@Query("media_code") String media_code);

    //  MISC
    @GET("/promo/partner/list")
    Observable<PromoDialogResponse> resolvePartnershipCode(@Query("code") String partnerCode);

    // MISC - hello with the first launch flag
    @GET("/hello")
    Observable<HelloResponse> hello(@Query("is_firstlaunch") String is_firstlaunch);

    // MISC - hello
    @GET("/hello")
    Observable<HelloResponse> hello();

    /**
     * Takes no arguments and reads /user/cross_products. The reply is parsed into the
     * SpringBoardData model.
     */
    @GET("/user/cross_products")
    Observable<SpringBoardData> getHamburgerInfo();

    /**
     * Takes no arguments, so what the server returns rests only on the session the HTTP client
     * carries. The reply is parsed as a PromoResponse.
     */
    @GET("/promo/post_checkout")
    Observable<PromoResponse> getPostCheckoutPromo();

    /*--------------------------------------------------------------
	ADDRESS BOOK
	-------------------------------------------------------------*/
    // get contacts list - recipients
    @GET("/addressbook/read")
    Observable<RecipientsResponse> getContacts(@Query("orderby") String orderby);

    /**
     * Every address field, including name and street lines, is sent as a query parameter of a GET,
     * so the full address appears in the request URL. forced, you and me are Strings sent as
     * given. The same path is reached by getPostalAutocomplete with a different argument set and
     * result type.
     */
    @GET("/addressbook/create")
    Observable<ContactResponse> createAddress(@Query("name") String name,
                                              @Query("company") String company, @Query("street1") String street1,
                                              @Query("street2") String street2, @Query("city") String city,
                                              @Query("state") String state, @Query("postalcode") String postalcode,
                                              @Query("country") String country, @Query("forced") String forced,
                                              @Query("you") String you, @Query("me") String me);

    /**
     * The id selects which address book entry to change. The other fields mirror createAddress
     * without you and me. Like create, everything goes in the query string, and the reply is a
     * ContactResponse.
     */
    @GET("/addressbook/update")
    Observable<ContactResponse> updateAddress(
            @Query("id") String id,
            @Query("name") String name,
            @Query("company") String company,
            @Query("street1") String street1,
            @Query("street2") String street2,
            @Query("city") String city,
            @Query("state") String state,
            @Query("postalcode") String postalcode,
            @Query("country") String country,
            @Query("forced") String forced);

    /**
     * Only the entry id is sent. The reply is the generic DefaultResponse.
     */
    @GET("/addressbook/delete")
    Observable<DefaultResponse> deleteAddress(@Query("id") String id);

    /**
     * Although it lives under /order/return_address, it takes only an id, with no order id beside
     * it. The reply is a DefaultResponse.
     */
    @GET("/order/return_address/delete")
    Observable<DefaultResponse> deleteOrderReturnAddress(@Query("id") String id);

    /**
     * Hits /addressbook/create like createAddress, but sends only name, postalcode and
     * by_postalcode. The Java argument named forced is sent under the by_postalcode key. The reply
     * is parsed as an AddressSuggestionsResponse, not a ContactResponse, so the result type is
     * chosen by which method the caller uses.
     */
    @GET("/addressbook/create")
    Observable<AddressSuggestionsResponse> getPostalAutocomplete(@Query("name") String name,
                                                                 @Query("postalcode") String postalcode,
                                                                 @Query("by_postalcode") String forced);

    // add event
    @GET("/addressbook/event/create")
    Observable<EventResponse> createEvent(@Query("addressbook_id") String addressbook_id,
                                          @Query("event_type_id") String event_type_id,
                                          @Query("month") int month,
                                          @Query("day") int day);

    /**
     * month and day go out as separate ints, as in createEvent. This call also sends the event id
     * and a name, which createEvent does not.
     */
    @GET("/addressbook/event/update")
    Observable<EventResponse> updateEvent(
            @Query("id") String id,
            @Query("addressbook_id") String addressbook_id,
            @Query("event_type_id") String event_type_id,
            @Query("month") int month,
            @Query("day") int day,
            @Query("name") String name);

    /**
     * Both the event id and its addressbook_id are sent, so the caller must know which contact the
     * event belongs to.
     */
    @GET("/addressbook/event/delete")
    Observable<DefaultResponse> deleteEvent(@Query("id") String id,
                                            @Query("addressbook_id") String addressbook_id);

    // add group
    @GET("/addressbook/group/create")
    Observable<GroupResponse> createGroup(@Query("addressbook_id") String addressbook_id,
                                          @Query("group_type_id") String group_type_id);

    /**
     * getGroupsList reads the same /group_type/list path. This method parses the reply into a
     * GroupTypesResponse, while getGroupsList asks for a plain Object. The typed fields are
     * therefore only available through this method.
     */
    @GET("/group_type/list")
    Observable<GroupTypesResponse> getGroupTypeList();

    // get groups
    @GET("/group_type/list")
    Observable<Object> getGroupsList();

    // delete group
    @GET("/addressbook/group/delete")
    Observable<DefaultResponse> deleteGroup(@Query("id") String id,
                                            @Query("addressbook_id") String addressbook_id);

    /*-------------------------------------------------------------
	GRIDS
	---------------------------------------------------------------*/
    // get list of calendar events
    @GET("/event_type/list")
    Observable<EventTypesResponse> getEventTypes();

    // get list of categories
    @GET("/category/list")
    Observable<CategoryListResponse> getCategoryList();

    // get hidden categories by deep link key
    @GET("/category/list")
    Observable<CategoryListResponse> getHiddenCategoryList(@Query("deep_link_key") String deep_link_key);
    /*-----------------------------------------------------------------
    APPLY ADD TO CART
    ------------------------------------------------------------------*/

    @Headers("Content-Type: application/json")
    @POST("/cart")
    <T extends Item> Observable<AddCartResponse> addCartItem(@Body T baseCartRequest);

    /**
     * Form-encoded overload of the JSON addCartItem above it. The cart item goes in as one JSON
     * string inside the mydeals_cart_data field, with item_type beside it. Java picks this version
     * when two Strings are passed, and the generic one when a single Item subtype is passed.
     */
    @FormUrlEncoded
    @POST("/cart")
    Observable<AddCartResponse> addCartItem(@Field("mydeals_cart_data") String baseCartStringJson,
                                            @Field("item_type") String item_type);

    /**
     * PUT version of the form-encoded add. It carries the same JSON string and item_type, plus
     * item_id to name the cart entry to replace.
     */
    @FormUrlEncoded
    @PUT("/cart")
    Observable<AddCartResponse> updateCartItem
            (@Field("mydeals_cart_data") String baseCartStringJson,
             @Field("item_type") String item_type,
             @Field("item_id") String item_id);

    /**
     * JSON-body counterpart of the form update above. The Item subtype is serialized by the
     * RestAdapter's converter, and the Content-Type header is set explicitly. There is no item_id
     * argument, so only what the serialized object itself holds is sent.
     */
    @Headers("Content-Type: application/json")
    @PUT("/cart")
    <T extends Item> Observable<AddCartResponse> updateCartItem(
            @Body T baseCartRequest);

    /**
     * Uses the HTTP DELETE verb, unlike most removals here, which are GETs. item_id goes in the
     * query string. The reply is a DefaultResponse rather than the AddCartResponse that the add
     * and update calls return.
     */
    @DELETE("/cart")
    Observable<DefaultResponse> deleteItemFromCart(@Query("item_id") String item_id);

    /*-----------------------------------------------------------------
    APPLY PRODUCT ORDER
    ------------------------------------------------------------------*/


    // 1 -  prepare order to process and return order id and billing price
    // 1.1 Folded Cards
    @FormUrlEncoded
    @POST("/billing/card/info")
    Observable<BillingInfoResponse> getBillingInfo(
            @Field("subproduct_id") String subproduct_id,
            @Field("style_id") String style_id,
            @Field("template") String template,
            @Field("addressbook_ids") String addressbook_ids,
            @Field("delivery_date") String delivery_date,
            @Field("gift_code") String gift_code,
            @Field("quantity") String quantity,
            @Field("previous_code_id") String previous_code_id,
            @Field("include_return_address") String include_return_address,
            @Field("giftcard_sku") String giftcard_sku,
            @Field("giftcard_value") String giftcard_value);

    // 1.2 Ink Cards
    @FormUrlEncoded
    @POST("/billing/card/info")
    Observable<BillingInfoResponse> getBillingInfo(
            @Field("subproduct_id") String subproduct_id,
            @Field("style_id") String style_id,
            @Field("template") String template,
            @Field("addressbook_ids") String addressbook_ids,
            @Field("delivery_date") String delivery_date,
            @Field("gift_code") String gift_code,
            @Field("monthly_card_code") String monthly_card_code,
            @Field("monthly_card_value") String monthly_card_value,
            @Field("quantity") String quantity,
            @Field("previous_code_id") String previous_code_id,
            @Field("giftcard_sku") String giftcard_sku,
            @Field("giftcard_value") String giftcard_value,
            @Field("include_return_address") String include_return_address,
            @Field("session_key") String session_key,
            @Field("device_id") String device_id
    );

    // 1.2 Ink Cards
    @FormUrlEncoded
    @POST("/billing/card/info")
    Observable<BillingInfoResponse> getInkBillingInfo(
            @Field("subproduct_id") String subproduct_id,
            @Field("style_id") String style_id,
            @Field("template") String template,
            @Field("addressbook_ids") String addressbook_ids,
            @Field("delivery_date") String delivery_date,
            @Field("gift_code") String gift_code,
            @Field("quantity") String quantity,
            @Field("previous_code_id") String previous_code_id,
            @Field("include_return_address") String include_return_address,
            @Field("giftcard_sku") String giftcard_sku,
            @Field("giftcard_value") String giftcard_value,
            @Field("session_key") String session_key,
            @Field("device_id") String device_id
    );

    //1.3 - MyDeals
    @FormUrlEncoded
    @POST("/billing/cart/info")
    Observable<BillingInfoResponse> getMyDealsBillingInfo(
            @Field("transaction_hash") String transaction_hash,
            @Field("mydeals_cart_data") String mydeals_cart_data,
            @Field("session_key") String session_key,
            @Field("device_id") String device_id,
            @Field("addressbook_ids") String addressbook_ids,
            @Field("source") String source,
            @Field("sincerely_device") String sincerely_device,
            @Field("os") String os);

    //1.4 - Ink Cart billing
    @FormUrlEncoded
    @POST("/billing/cart/info")
    Observable<BillingInfoResponse> getInkCartBillingInfo(
            @Field("include_return_address") String includeReturnAddress,
            @Field("transaction_hash") String transaction_hash,
            @Field("addressbook_ids") String recipients,
            @Field("giftcard_sku") String giftCardSku,
            @Field("giftcard_value") String giftCardValue,
            @Field("delivery_date") String deliveryDate,
            @Field("gift_code") String giftCode,
            @Field("shipping_option") String shippingOption,
            @Field("mandatory_upgrade") String mandateryUpgrade,
            @Field("session_key") String session_key,
            @Field("device_id") String device_id);

    // 2 -  process the preparation and proceed to got for payment
    // 2.1 Folded Cards
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<OrderConfirmResponse> processUkFoldedCardOrder(

            @Field("session_key") String session_key,
            @Field("device_id") String device_id,
            @Field("subproduct_id") String subproduct_id,
            @Field("category_id") String category_id,
            @Field("style_id") String style_id,
            @Field("template") String template,
            @Field("addressbook_ids") String addressbook_ids,
            @Field("include_return_address") String include_return_address,
            @Field("total_confirm") String total_confirm,
            @Field("transaction_hash") String transaction_hash,
            @Field("gateway") String gateway,
            @Field("delivery_date") String delivery_date,
            @Field("gift_code") String gift_code,
            @Field("monthly_card_code") String monthly_card_code,
            @Field("monthly_card_value") String monthly_card_value,
            @Field("front_photo_ids") String front_photo_ids,
            @Field("profile_photo_id") String profile_photo_id,
            @Field("front_messages") String front_messages,
            @Field("message") String message,
            @Field("message_font_size") String message_font_size,
            @Field("message_photo_id") String message_photo_ids,
            @Field("front_message_photo_ids") String front_message_photo_ids,
            @Field("previous_order_id") String previous_order_id,
            @Field("quantity") String quantity,
            @Field("card_category") String card_category,
            @Field("utm") String utm,
            @Field("gateway_method") String gateway_method,
            @Field("customization_finish_id") String finish_id,
            @Field("inner_image_photo_ids") String inner_image_photo_ids,
            @Field("inner_image_messages") String inner_image_messages,
            @Field("inner_image_message_photo_ids") String inner_image_message_photo_ids,
            @Field("phone_data") String phone_data,
            @Field("custom_messages") String messages,
            @Field("front_messages_font_names") String front_messages_font_names,
            @Field("front_messages_font_colors") String front_messages_font_colors,
            @Field("message_font_name") String message_font_name,
            @Field("message_font_color") String message_font_color
    );

    // 2.1 Folded Cards
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<OrderConfirmResponse> processUkFoldedCardOrder(@FieldMap Map<String, String> param);

    // 2.2 Postagram Cards
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<OrderConfirmResponse> processPostagramCardOrder(
            @Field("addressbook_ids") String addressbook_ids,
            @Field("include_return_address") String include_return_address,
            @Field("total_confirm") String total_confirm,
            @Field("transaction_hash") String transaction_hash,
            @Field("gateway") String gateway,
            @Field("delivery_date") String delivery_date,
            @Field("gift_code") String gift_code,
            @Field("front_photo_ids") String front_photo_ids,
            @Field("message") String message,
            @Field("message_photo_id") String message_photo_id,
            @Field("front_message_photo_ids") String front_message_photo_ids,
            @Field("template") String template,
            @Field("subproduct_id") String subproduct_id,
            @Field("layer_colors") String layer_colors,
            @Field("previous_order_id") String previous_order_id,
            @Field("utm") String utm,
            @Field("gateway_method") String gateway_method
    );

    // 2.3 Ink Cards
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<OrderConfirmResponse> processInkCardOrder(
            @Field("subproduct_id") String subproduct_id,
            @Field("style_id") String style_id,
            @Field("template") String template,
            @Field("addressbook_ids") String addressbook_ids,
            @Field("include_return_address") String include_return_address,
            @Field("total_confirm") String total_confirm,
            @Field("transaction_hash") String transaction_hash,
            @Field("gateway") String gateway,
            @Field("delivery_date") String delivery_date,
            @Field("gift_code") String gift_code,
            @Field("monthly_card_code") String monthly_card_code,
            @Field("monthly_card_value") String monthly_card_value,
            @Field("front_photo_ids") String front_photo_ids,
            @Field("profile_photo_id") String profile_photo_id,
            @Field("front_messages") String front_messages,
            @Field("message") String message,
            @Field("message_font_size") String message_font_size,
            @Field("message_photo_id") String message_photo_ids,
            @Field("front_message_photo_ids") String front_message_photo_ids,
            @Field("previous_order_id") String previous_order_id,
            @Field("quantity") String quantity,
            @Field("utm") String utm,
            @Field("gateway_method") String gateway_method

    );

    // 2.3 Ink Cards
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<OrderConfirmResponse> processInkCardOrder(
            @Field("subproduct_id") String subproduct_id,
            @Field("category_id") String category_id,
            @Field("style_id") String style_id,
            @Field("template") String template,
            @Field("addressbook_ids") String addressbook_ids,
            @Field("include_return_address") String include_return_address,
            @Field("total_confirm") String total_confirm,
            @Field("transaction_hash") String transaction_hash,
            @Field("gateway") String gateway,
            @Field("delivery_date") String delivery_date,
            @Field("gift_code") String gift_code,
            @Field("front_photo_ids") String front_photo_ids,
            @Field("profile_photo_id") String profile_photo_id,
            @Field("front_messages") String front_messages,
            @Field("message") String message,
            @Field("message_font_size") String message_font_size,
            @Field("message_photo_id") String message_photo_ids,
            @Field("front_message_photo_ids") String front_message_photo_ids,
            @Field("previous_order_id") String previous_order_id,
            @Field("quantity") String quantity,
            @Field("utm") String utm,
            @Field("gateway_method") String gateway_method,
            @Field("giftcard_sku") String giftcard_sku,
            @Field("giftcard_value") String giftcard_value,
            @Field("giftcard_recipient_phone") String giftcard_phone,
            @Field("customization_diecut_id") String diecut_id,
            @Field("device_data") String device,
            @Field("phone_data") String phone,
            @Field("session_key") String session_key,
            @Field("device_id") String device_id,
            @Field("custom_messages") String messages,
            @Field("front_messages_font_names") String front_messages_font_names,
            @Field("front_messages_font_colors") String front_messages_font_colors,
            @Field("inner_image_photo_ids") String inner_image_photo_ids,
            @Field("inner_image_messages") String inner_image_messages,
            @Field("inner_image_message_photo_ids") String inner_image_message_photo_ids,
            @Field("message_font_name") String message_font_name,
            @Field("message_font_color") String message_font_color
    );

    /**
     * Posts to the same /billing/cc/create path that saveBrainTreeCC reaches by GET. cart, gateway
     * and payment_token are added to the form body with their names and values not URL-encoded, so
     * the caller must pass text that is already form-encoded. A raw & or = in them would split or
     * corrupt the body. device_data is encoded normally.
     */
    @FormUrlEncoded
    @POST("/billing/cc/create")
    Observable<CreditCardSaveResponse> processInkCardOrderBillingInfo(
            @Field("device_data") String device_data,
            @Field(value = "cart", encodeValue = false, encodeName = false) String cart,
            @Field(value = "gateway", encodeValue = false, encodeName = false) String gateway,
            @Field(value = "payment_token", encodeValue = false, encodeName = false) String payment_token
    );


    //2.4 MyDeals
    @POST("/billing/cart/process")
    Observable<OrderConfirmResponse> processMyDealsOrder(@Body ProcessMDCartOrderRequest processOrderRequest);

    // 3 - save card info for the order
    // 3.1 Brain tree
    @GET("/billing/cc/create")
    Observable<CreditCardSaveResponse> saveBrainTreeCC(@Query("payment_token") String paymentToken, @Query("gateway") String gateway);

    /**
     * Takes no arguments, and the reply is parsed as a BillingPaymentTokenResponse. payment_token
     * is in turn an argument of saveBrainTreeCC and processInkCardOrderBillingInfo.
     */
    @GET("/billing/payment/token")
    Observable<BillingPaymentTokenResponse> getPaymentToken();

    // 1.3 - ProcessOrder - Cart
    @POST("/billing/cart/process")
    Observable<OrderConfirmResponse> processCartOrder(@Body ProcessCartOrderRequest processOrderRequest);


    /*-----------------------------------------------------------------
    APPLY ORDER AND CUSTOMIZATION
    ------------------------------------------------------------------*/
    // get order


    @GET("/order/list")
    Observable<OrderListResponse> getOrder(@Query("id") String id,
                                           @Query("session_key") String session_key);

    /**
     * Paged read of /order/list. The same path also serves getOrder, which looks up one id, and
     * searchOrderByRecipients, which filters by recipient name. All three parse into
     * OrderListResponse, and all three pass session_key explicitly.
     */
    @GET("/order/list")
    Observable<OrderListResponse> getOrderList(@Query("page") int page,
                                               @Query("per_page") int perPage,
                                               @Query("include_canceled") int include_canceled,
                                               @Query("session_key") String session_key);

    // update order details
    //1.1 - Generic
    @GET("/order/update")
    Observable<DefaultResponse> updateOrderDeliveryDate(@Query("id") String order_id,
                                                        @Query("style_id") int style_id,
                                                        @Query("front_messages") String front_messages,
                                                        @Query("front_message_photo_ids") String front_message_photo_ids,
                                                        @Query("message") String message,
                                                        @Query("message_font_size") String message_font_size,
                                                        @Query("message_photo_id") int message_photo_id,
                                                        @Query("delivery_date") String delivery_date);

    //1.2 - Postagram Card
    @GET("/order/update")
    Observable<DefaultResponse> updatePostagramCard(
            @Query("id") String order_id,
            @Query("front_messages") String front_messages,
            @Query("front_message_photo_ids") String front_message_photo_ids,
            @Query("message") String message,
            @Query("message_photo_id") String message_photo_id,
            @Query("front_photo_ids") String front_photo_ids,
            @Query("layer_colors") String layer_colors);

    //1.2 - Ink Card
    @GET("/order/update")
    Observable<DefaultResponse> updateInkCard(
            @Query("id") String order_id,
            @Query("style_id") String style_id,
            @Query("front_messages") String front_messages,
            @Query("front_messages_photo_ids") String front_messages_photo_ids,
            @Query("message") String message,
            @Query("message_font_size") String message_font_size,
            @Query("message_photo_id") String message_photo_id,
            @Query("front_images_photo_ids") String front_images_photo_ids,
            @Query("message_font_name") String message_font_name,
            @Query("message_font_color") String message_font_color

    );


    //1.2 - Ink Folded Card
    @GET("/order/update")
    Observable<DefaultResponse> updateFoldedCard(
            @Query("id") String order_id,
            @Query("style_id") String style_id,
            @Query("front_messages") String front_messages,
            @Query("front_messages_photo_ids") String front_messages_photo_ids,
            @Query("message") String message,
            @Query("message_font_size") String message_font_size,
            @Query("message_photo_id") String message_photo_id,
            @Query("front_images_photo_ids") String front_images_photo_ids,
            @Query("inner_images_photo_ids") String inner_images_photo_ids,
            @Query("inner_image_message_photo_ids") String inner_image_message_photo_ids,
            @Query("front_messages_font_names") String front_messages_font_names,
            @Query("front_messages_font_colors") String front_messages_font_colors,
            @Query("message_font_name") String message_font_name,
            @Query("message_font_color") String message_font_color

    );


    // delete order
    @GET("/order/delete")
    Observable<DefaultResponse> deleteOrder(@Query("id") String order_id);


    // update return address of the order
    @GET("/order/return_address/update")
    Observable<OrderStatusResponse> updateOrderReturnAddress(
            @Query("id") String order_id,
            @Query("address") String address,
            @Query("forced") boolean forced);


    // update return address of other orders
    @GET("/order/return_address/update_others")
    Observable<DefaultResponse> updateOtherOrdersReturnAddress(
            @Query("address_id") String address_id,
            @Query("future_orders") String future_order,
            @Query("unsent_orders") String unsent_order);

    // update recipient address for order
    @GET("/order/recipient/update")
    Observable<ContactResponse> updateRecipientAddress(
            @Query("id") String order_id,
            @Query("address") String address,
            @Query("forced") boolean forced);

    // delete recipient from order
    @GET("/order/recipient/delete")
    Observable<DefaultResponse> deleteRecipient(
            @Query("id") String order_id);

    // hide order
    @GET("/order/hide")
    Observable<DefaultResponse> hideOrder(@Query("id") String order_id);

    // hide notification
    @GET("/notification/hide")
    Observable<DefaultResponse> hideNotification(@Query("id") String notification_id);

    /*-----------------------------------------------------------------
    APPLY SEARCH
    ------------------------------------------------------------------*/

    @GET("/product/listing")
    Observable<ProductListResponse> search(@Query("search") String search);


    /**
     * Sends /product/list with no query values. The same path answers getFavorites and the detail
     * calls, which parse into different result types.
     */
    @GET("/product/list")
    Observable<ProductListResponse> getProductList();

    /**
     * Four-String overload. It adds from_orders to the id, category_id and promo_code of the
     * three-String one. Because all arguments are Strings, only their position decides which key
     * each value is sent under.
     */
    @GET("/product/list")
    Observable<ProductDetailResponse> getProductDetail(@Query("id") String id, @Query("category_id") String category_id, @Query("from_orders") String from_orders, @Query("promo_code") String promo_code);

    /**
     * Three-String overload sending id, category_id and promo_code. Passing (id, promo, category)
     * by mistake would still compile and send the values under swapped keys.
     */
    @GET("/product/list")
    Observable<ProductDetailResponse> getProductDetail(@Query("id") String id, @Query("category_id") String category_id, @Query("promo_code") String promo_code);


    /**
     * Two-String overload with no category_id. The reply is still parsed as a
     * ProductDetailResponse, like the other detail overloads on this path.
     */
    @GET("/product/list")
    Observable<ProductDetailResponse> getProductDetail(@Query("id") String id, @Query("promo_code") String promo_code);

    /**
     * Adds a search value to the id, category_id and promo_code of the detail lookup. It has its
     * own name rather than a fourth overload, because a four-String getProductDetail already
     * exists.
     */
    @GET("/product/list")
    Observable<ProductDetailResponse> getSearchedProductDetail(@Query("id") String id, @Query("category_id") String category_id, @Query("search") String search, @Query("promo_code") String promo_code);


    /**
     * Sends only action and payload to /abtest/track. The reply is a DefaultResponse.
     */
    @GET("/abtest/track")
    Observable<DefaultResponse> trackGiftPCUView(@Query("action") String action, @Query("payload") String payload);

    /**
     * Same tracking endpoint as trackGiftPCUView. This one also sends appversion, app and uid
     * explicitly in the query string.
     */
    @GET("/abtest/track")
    Observable<DefaultResponse> trackSelectCardView(@Query("appversion") String appversion, @Query("app") String app, @Query("action") String action, @Query("payload") String payload, @Query("uid") String uid);

    /**
     * The card id is sent in the query string of a GET. The reply is a DefaultResponse, so the
     * saved-card list has to be read again to see the change.
     */
    @GET("/billing/cc/delete")
    Observable<DefaultResponse> deleteCC(@Query("id") String id);

    /**
     * Takes no arguments, and the reply is parsed straight into the GiftItem model rather than a
     * response wrapper.
     */
    @GET("/gifting/grouping/listing")
    Observable<GiftItem> getGiftItemList();

    /**
     * Sends the same search key as search() but to /search/suggest. The reply is parsed as a
     * SearchSuggestionsResponse instead of a product list.
     */
    @GET("/search/suggest")
    Observable<SearchSuggestionsResponse> searchSuggestions(@Query("search") String search);

    /**
     * The Java argument is named category_id, but it is sent under the gifting_variant_id key. The
     * reply is parsed into GiftItemSubproduct.
     */
    @GET("/gifting/subproducts")
    Observable<GiftItemSubproduct> getGiftItemSubProducts(@Query("gifting_variant_id") String category_id);

    /**
     * Takes no arguments, and the reply is parsed into the GiftCard model. The path starts with a
     * capital letter and is sent exactly as written.
     */
    @GET("/Giftcard/brands")
    Observable<GiftCard> getGiftcardBrands();

    /**
     * The Java argument id is sent as brand_id. The reply is a GiftCardResponse, a different type
     * from the GiftCard returned by getGiftcardBrands.
     */
    @GET("/Giftcard/brandSkus")
    Observable<GiftCardResponse> getGiftcardData(@Query("brand_id") String id);

    /**
     * filter_type is passed through as given. The reply is parsed as a BulkOptionsResponse.
     */
    @GET("/billing/bulkoptions")
    Observable<BulkOptionsResponse> getBulkOptions(@Query("filter_type") String filterType);

    /**
     * Carries the same payment keys that the /billing/card/process form calls send (total_confirm,
     * gateway, transaction_hash, gateway_method). Here they go as query parameters of a GET,
     * together with discount_code. The reply is parsed as a BillingBulkResponse.
     */
    @GET("/billing/bulk")
    Observable<BillingBulkResponse> processBulkOrder(@Query("discount_code") String discountCode,
                                                     @Query("total_confirm") String total_confirm,
                                                     @Query("gateway") String gateway,
                                                     @Query("transaction_hash") String transaction_hash,
                                                     @Query("gateway_method") String gateway_method);
}
