package com.pelvobex.lib.network;

import com.pelvobex.android.ww.model.giftcard.GiftCardResponse;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.LoginResponse;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.SpringBoardData;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.model.response.AddressBookEventCreateResponse;
import com.pelvobex.lib.network.model.response.AddressBookEventTypeListResponse;
import com.pelvobex.lib.network.model.response.AddressBookGroupTypeListResponse;
import com.pelvobex.lib.network.model.response.AddressBookReadResponse;
import com.pelvobex.lib.network.model.response.AddressBookUpdateResponse;
import com.pelvobex.lib.network.model.response.AddressResponse;
import com.pelvobex.lib.network.model.response.CardProcessResponse;
import com.pelvobex.lib.network.model.response.CategoryListResponse;
import com.pelvobex.lib.network.model.response.FacebookAuthResponse;
import com.pelvobex.lib.network.model.response.GiftBillingInfoResponse;
import com.pelvobex.lib.network.model.response.GroupCreateResponse;
import com.pelvobex.lib.network.model.response.GroupTypeListResponse;
import com.pelvobex.lib.network.model.response.HelloResponse;
import com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse;
import com.pelvobex.lib.network.model.response.PhotoUploadResponse;
import com.pelvobex.lib.network.model.response.PostagramProductResponse;
import com.pelvobex.lib.network.model.response.ProductDetailResponse;
import com.pelvobex.lib.network.model.response.ProductListResponse;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.network.model.response.PromoPartnershipResponse;
import com.pelvobex.lib.network.model.response.PushExistsResponse;
import com.pelvobex.lib.network.model.response.PushPermissionsListResponse;
import com.pelvobex.lib.network.model.response.SincerelyAppModelResponse;
import com.pelvobex.lib.network.model.response.StaticPageResponse;
import com.pelvobex.lib.network.model.response.UpdateOrderReturnAddressResponse;
import com.pelvobex.lib.network.model.response.UserExistsResponse;
import com.pelvobex.lib.network.model.response.UserResponse;
import com.pelvobex.lib.network.model.response.BillingBulkResponse;
import com.pelvobex.lib.network.model.response.BulkOptionsResponse;
import com.pelvobex.lib.network.model.response.CreditCardSaveResponse;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.network.responses.contacts.ContactResponse;
import com.pelvobex.lib.network.responses.contacts.EventResponse;
import com.pelvobex.lib.network.responses.contacts.EventTypesResponse;
import com.pelvobex.lib.network.responses.contacts.GroupResponse;
import com.pelvobex.lib.network.responses.contacts.GroupTypesResponse;
import com.pelvobex.lib.network.responses.contacts.RecipientsResponse;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.network.responses.misc.CreditsResponse;
import com.pelvobex.lib.network.responses.misc.PromoDialogResponse;
import com.pelvobex.lib.network.model.response.PromoResponse;
import com.pelvobex.lib.network.responses.misc.SincerelyAppsResponse;
import com.pelvobex.lib.network.responses.misc.UserProfileResponse;
import com.pelvobex.lib.network.responses.order.OrderListExtrasResponse;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.pelvobex.lib.network.responses.upgrade.UpgradeResponse;
import com.pelvobex.lib.network.responses.user.ReferralResponse;
import com.pelvobex.lib.network.model.response.UpdateEmailResponse;
import com.pelvobex.lib.network.responses.user.YesNoResponse;
import com.pelvobex.lib.screens.giftcard.GiftCard;
import com.pelvobex.libcommons.network.responses.billing.BillingPaymentTokenResponse;
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.libcommons.network.responses.misc.NuxResponse;
import com.pelvobex.libcommons.network.responses.misc.ParagraphsResponse;
import com.pelvobex.libcommons.network.responses.misc.PushPermissionsResponse;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface ApiService {

    //
    // User
    //
    @FormUrlEncoded
    @POST("/user/login")
    Observable<DefaultResponse> login(@Field("email") String email, @Field("password") String password);

    /**
     * A GET with no arguments, parsed into the generic DefaultResponse that most write-style calls
     * here share.
     */
    @GET("/user/logout")
    Observable<DefaultResponse> logout();

    /**
     * Posts to the same /user/login path as login, but sends from and key form fields instead of
     * email and password, and parses the reply as LoginResponse rather than DefaultResponse.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Observable<LoginResponse> autoLogin(@Field("from") String from, @Field("key") String key);

    /**
     * /user/info backs three methods, and all three parse into User. This one sends only
     * is_relaunch as an int. getSbEventData adds sb_event, order_id and track_install_utm. The
     * no-argument getUserInfo sends no query at all.
     */
    @GET("/user/info")
    Observable<User> getUserInfo(@Query("is_relaunch") int isRelaunch);

    @GET("/user/info")
    Observable<User> getSbEventData(@Query("sb_event") String sbEvent, @Query("order_id") String orderId, @Query("is_relaunch") int isRelaunch, @Query("track_install_utm") String trackInstallUtm);

    /**
     * Each map entry becomes one form field named by its key, so the caller decides which profile
     * fields the POST carries.
     */
    @FormUrlEncoded
    @POST("/user/update")
    Observable<DefaultResponse> updateProfile(@FieldMap Map<String, String> mapper);


    @GET("/user/forgot_password")
    Observable<DefaultResponse> forgotPassword(@Query("email") String email);

    /**
     * /user/create is reached two ways. This GET sends only an email and parses UserResponse. The
     * form POST below also sends password, first_name and last_name and parses DefaultResponse.
     */
    @GET("/user/create")
    Observable<UserResponse> createUser(@Query("email") String email);

    @FormUrlEncoded
    @POST("/user/create")
    Observable<DefaultResponse> createUserFC(@Field("email") String email, @Field("password") String password, @Field("first_name") String firstName, @Field("last_name") String lastName);

    /**
     * A GET on /user/update with a single email query, unlike updateProfile, which posts a form to
     * the same path. The reply type here is UpdateEmailResponse.
     */
    @GET("/user/update")
    Observable<UpdateEmailResponse> updateEmail(@Query("email") String email);

    @GET("/user/exists")
    Observable<UserExistsResponse> checkIfUserExists(@Query("email") String email);

    /**
     * The code travels as the promo_code query. The reply type PromoCodeResponse differs from the
     * PromoResponse that getPostCheckoutPromo returns.
     */
    @GET("/promos")
    Observable<PromoCodeResponse> applyPromo(@Query("promo_code") String promoCode);

    @GET("/promo/post_checkout")
    Observable<PromoResponse> getPostCheckoutPromo();

    @GET("/user/update_session")
    Observable<DefaultResponse> updateSession(@Query("old_uid") String oldUid);

    @GET("/user/import_contacts_request")
    Observable<DefaultResponse> getImportContactsEmail();

    /**
     * Declared as Observable<Object>, so no model class is bound to the reply and callers receive
     * whatever untyped structure the converter produces.
     */
    @GET("/user/promotions")
    Observable<Object> getPromotions();

    /**
     * Reads /user/cross_products and parses it as SpringBoardData.
     */
    @GET("/user/cross_products")
    Observable<SpringBoardData> getHamburgerInfo();

    // Referral
    @GET("/user/referral")
    Observable<ReferralResponse> getReferral();

    /**
     * Uses the same path and reply type as getReferral. Adding referred_by and referral_option_id
     * to the query is the only difference between the two requests.
     */
    @GET("/user/referral")
    Observable<ReferralResponse> sendReferral(@Query("referred_by") String emailOrMobile, @Query("referral_option_id") int referralOptionId);

    //
    // Photos
    //
    @Multipart
    @POST("/photo")
    Observable<UserProfileResponse> uploadPhoto(@Part("photo") TypedFile file, @Part("product_id") String productId);

    /**
     * Overloads the multipart uploadPhoto. Both send a photo part to /photo, but the second part
     * is product_id in the other method and a boolean profile flag here. The other parses
     * UserProfileResponse and this one parses PhotoUploadResponse.
     */
    @Multipart
    @POST("/photo")
    Observable<PhotoUploadResponse> uploadPhoto(@Part("photo") TypedFile file, @Part("profile") boolean isProfilePhoto);

    //
    // App Info
    //
    @GET("/appsettings")
    Observable<AppSettings> getAppSettings();

    @GET("/app/list")
    Observable<SincerelyAppModelResponse> getSincerelyAppList();

    /**
     * Sends the given version string as latest_version and parses the reply as UpgradeResponse.
     */
    @GET("/version_upgrade")
    Observable<UpgradeResponse> getUpgradeInfo(@Query("latest_version") String versionId);

    @GET("/product/list")
    Observable<ProductListResponse> getProductList();

    /**
     * /category/list backs three calls, all parsed into CategoryListResponse. This one sends no
     * query, getHiddenCategoryList sends deep_link_key, and applyMediaCode sends media_code.
     */
    @GET("/category/list")
    Observable<CategoryListResponse> getCategoryList();

    @GET("/category/list")
    Observable<CategoryListResponse> getHiddenCategoryList(@Query("deep_link_key") String deepLinkKey);

    /**
     * Requests the same /group_type/list path as getGroupTypeList but binds the reply to
     * AddressBookGroupTypeListResponse. The two differ only in the model they deserialize into.
     */
    @GET("/group_type/list")
    Observable<AddressBookGroupTypeListResponse> getGroupsList();

    //
    // Contacts
    //
    @GET("/addressbook/create")
    Observable<ContactResponse> createAddress(@Query("name") String name, @Query("company") String company, @Query("street1") String street1, @Query("street2") String street2, @Query("city") String city, @Query("state") String state, @Query("postalcode") String postalCode, @Query("country") String country, @Query("forced") String forced, @Query("you") String you, @Query("me") String me);

    /**
     * Sends orderby and parses RecipientsResponse. getAddressBook requests the same path with the
     * same query but parses AddressBookReadResponse.
     */
    @GET("/addressbook/read")
    Observable<RecipientsResponse> getContacts(@Query("orderby") String orderBy);

    @GET("/addressbook/delete")
    Observable<DefaultResponse> deleteAddress(@Query("id") String contactId);

    /**
     * Every address field is a query parameter of a GET, as in createAddress. forced is a string
     * here. The later updateAddress overload drops forced and sends a boolean me instead.
     */
    @GET("/addressbook/update")
    Observable<ContactResponse> updateAddress(@Query("id") String contactId, @Query("name") String name, @Query("company") String company, @Query("street1") String street1, @Query("street2") String street2, @Query("city") String city, @Query("state") String state, @Query("postalcode") String postalCode, @Query("country") String country, @Query("forced") String forced);

    // Events
    @GET("/addressbook/event/create")
    Observable<EventResponse> createEvent(@Query("addressbook_id") String addressbookId, @Query("event_type_id") String eventTypeId, @Query("month") int month, @Query("day") int day);

    @GET("/event_type/list")
    Observable<AddressBookEventTypeListResponse> getEventTypes();

    /**
     * Deleting an event takes both the event id and the addressbook_id of the contact that holds
     * it.
     */
    @GET("/addressbook/event/delete")
    Observable<DefaultResponse> deleteEvent(@Query("id") String id, @Query("addressbook_id") String addressbookId);

    /**
     * month and day go out as ints and the label as name. The reply type is
     * AddressBookEventCreateResponse, the same one the five-argument createEvent returns.
     */
    @GET("/addressbook/event/update")
    Observable<AddressBookEventCreateResponse> updateEvent(@Query("id") String eventId, @Query("addressbook_id") String addressbookId, @Query("event_type_id") String eventTypeId, @Query("month") int month, @Query("day") int day, @Query("name") String eventName);

    // Groups
    @GET("/group_type/list")
    Observable<GroupTypeListResponse> getGroupTypeList();

    /**
     * Sends the same path and the same two queries as addGroup. Only the reply model differs:
     * GroupCreateResponse here, GroupResponse there.
     */
    @GET("/addressbook/group/create")
    Observable<GroupCreateResponse> createGroup(@Query("addressbook_id") String addressbookId, @Query("group_type_id") String groupTypeId);

    @GET("/addressbook/group/delete")
    Observable<DefaultResponse> deleteGroup(@Query("id") String id, @Query("addressbook_id") String addressbookId);


    //
    // Payment
    //

    @GET("/billing/cc/create")
    Observable<CreditCardSaveResponse> saveBrainTreeCC(@Query("payment_token") String paymentToken, @Query("gateway") String gateway, @Query("device_data") String deviceData);

    /**
     * Takes no arguments and returns BillingPaymentTokenResponse, a type from the commons package.
     */
    @GET("/billing/payment/token")
    Observable<BillingPaymentTokenResponse> getPaymentToken();

    /**
     * Removes a saved card identified by the id query value.
     */
    @GET("/billing/cc/delete")
    Observable<DefaultResponse> deleteCC(@Query("id") String ccId);

    /**
     * The annotation alone decides the query name, so this sends filter_type with whatever string
     * the caller passes.
     */
    @GET("/billing/bulkoptions")
    Observable<BulkOptionsResponse> getBulkOptions(@Query("filter_type") String paymentToken);

    /**
     * Five named query values describe the bulk purchase. The QueryMap overload of
     * processBulkOrder lets callers send any set of keys to /billing/bulk instead.
     */
    @GET("/billing/bulk")
    Observable<BillingBulkResponse> processBulkOrder(@Query("discount_code") String discount_code, @Query("total_confirm") String totalConfirm, @Query("gateway") String gateway, @Query("transaction_hash") String txHash, @Query("gateway_method") String gatewayMethod);

    //
    // NUX
    //
    @GET("/nux/read")
    Observable<NuxResponse> getNux(@Query("id") String id, @Query("nux_campaign_id") String nuxCampaignId);


    //
    // Orders
    //
    @GET("/order/list")
    Observable<OrderListResponse> getOrder(@Query("id") String orderId);

    /**
     * /order/list backs five calls that differ only in which of id, page, per_page and
     * include_canceled they send. Here include_canceled is passed as an int.
     */
    @GET("/order/list")
    Observable<OrderListResponse> getOrderList(@Query("page") int page, @Query("per_page") int perPage, @Query("include_canceled") int includeCanceled);

    @GET("/order/delete")
    Observable<DefaultResponse> deleteOrder(@Query("id") String orderId);

    /**
     * The same single-id GET as deleteOrder, sent to /order/hide, with a DefaultResponse reply.
     */
    @GET("/order/hide")
    Observable<DefaultResponse> hideOrder(@Query("id") String orderId);

    /**
     * The address is sent as one query string and forced as a boolean. The two-argument overload
     * omits forced and parses DefaultResponse instead of ContactResponse.
     */
    @GET("/order/recipient/update")
    Observable<ContactResponse> updateRecipientAddress(@Query("id") String orderId, @Query("address") String address, @Query("forced") boolean forced);

    @GET("/order/return_address/update")
    Observable<UpdateOrderReturnAddressResponse> updateOrderReturnAddress(@Query("id") String orderId, @Query("address") String address, @Query("forced") boolean forced);

    /**
     * future_orders and unsent_orders are strings, so the caller supplies the exact text the
     * server expects for each.
     */
    @GET("/order/return_address/update_others")
    Observable<DefaultResponse> updateOtherOrdersReturnAddress(@Query("address_id") String addressId, @Query("future_orders") String futureOrders, @Query("unsent_orders") String unsentOrders);

    @GET("/order/return_address/delete")
    Observable<DefaultResponse> deleteOrderReturnAddress(@Query("id") String orderReturnAddressId);

    // Order Edits
    @GET("/order/recipient/delete")
    Observable<DefaultResponse> deleteRecipient(@Query("id") String orderId);

    /**
     * /order/update backs four calls with different field sets. This one sends style_id and
     * message_photo_id as ints plus delivery_date. A later overload with an int id sends the
     * identical fields.
     */
    @GET("/order/update")
    Observable<DefaultResponse> updateOrderDeliveryDate(@Query("id") String id, @Query("style_id") int styleId, @Query("front_message") String frontMessage, @Query("front_message_photo_ids") String frontMessagePhotoIds, @Query("message") String message, @Query("message_font_size") String messageFontSize, @Query("message_photo_id") int messagePhotoId, @Query("delivery_date") String deliveryDate);

    /**
     * The Postagram variant sends front_messages, front_photo_ids and layer_colors, has no
     * style_id, and passes every value as a string.
     */
    @GET("/order/update")
    Observable<DefaultResponse> updatePostagramCard(@Query("id") String orderId, @Query("front_messages") String frontMessages, @Query("front_message_photo_ids") String frontMessagePhotoIds, @Query("message") String message, @Query("message_photo_id") String messagePhotoId, @Query("front_photo_ids") String frontPhotoIds, @Query("layer_colors") String layerColors);

    /**
     * The ink-card variant sends style_id and message_font_size as strings and has no
     * delivery_date. The serifMessages argument fills the front_messages query.
     */
    @GET("/order/update")
    Observable<DefaultResponse> updateInkCard(@Query("id") String orderId,
                                               @Query("style_id") String styleId,
                                               @Query("front_messages") String serifMessages,
                                               @Query("front_message_photo_ids") String frontMessagePhotoIds,
                                               @Query("message") String message,
                                               @Query("message_font_size") String messageFontSize,
                                               @Query("message_photo_id") String messagePhotoId,
                                               @Query("front_photo_ids") String frontPhotoIds);

    //
    // Product data
    //

    @GET("/promo/partner/list")
    Observable<PromoPartnershipResponse> resolvePartnershipCode(@Query("code") String resolvePartnershipCode);

    /**
     * The value goes out as media_code on /category/list, so the reply is a CategoryListResponse
     * rather than a promo type.
     */
    @GET("/category/list")
    Observable<CategoryListResponse> applyMediaCode(@Query("media_code") String resolvePartnershipCode);

    /**
     * The given string becomes the page query of /data/static_page.
     */
    @GET("/data/static_page")
    Observable<StaticPageResponse> getStaticPage(@Query("page") String storeLinkupCoupon);

    @GET("/push/permissions/list")
    Observable<PushPermissionsListResponse> getPushPermissionsList();

    @GET("/notification/hide")
    Observable<DefaultResponse> hideNotification(@Query("id") String id);

    @GET("/countries")
    Observable<CountriesResponse> getCountries();

    /**
     * The token is sent under the identifier query, and permission is sent as an int.
     */
    @GET("/push/permissions/update")
    Observable<DefaultResponse> updatePushPermission(@Query("identifier") String token, @Query("permission") int permission);

    /**
     * Posts 27 form fields to /billing/card/process and parses OrderConfirmResponse. Among the
     * order posts here, only this one sends category_id, the three giftcard fields,
     * customization_diecut_id and device_data. processPostagramCardOrder and the two newProcess
     * methods post subsets to the same path.
     */
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<OrderConfirmResponse> processInkCardOrder(@Field("subproduct_id") String subproductId,
                                                          @Field("category_id") String categoryId,
                                                          @Field("style_id") String styleId,
                                                          @Field("template") String template,
                                                          @Field("addressbook_ids") String addressIds,
                                                          @Field("include_return_address") String includeReturnAddress,
                                                          @Field("total_confirm") String totalConfirm,
                                                          @Field("transaction_hash") String transactionHash,
                                                          @Field("gateway") String gateway,
                                                          @Field("delivery_date") String deliveryDate,
                                                          @Field("gift_code") String giftCode,
                                                          @Field("front_photo_ids") String frontPhotoIds,
                                                          @Field("profile_photo_id") String profilePhotoId,
                                                          @Field("front_messages") String frontMessages,
                                                          @Field("message") String message,
                                                          @Field("message_font_size") String messageFontSize,
                                                          @Field("message_photo_id") String messagePhotoId,
                                                          @Field("front_message_photo_ids") String frontMessagePhotoIds,
                                                          @Field("previous_order_id") String previousOrderId,
                                                          @Field("quantity") String quantity,
                                                          @Field("utm") String utm,
                                                          @Field("gateway_method") String gatewayMethod,
                                                          @Field("giftcard_sku") String giftcardSku,
                                                          @Field("giftcard_value") String giftcardValue,
                                                          @Field("giftcard_recipient_phone") String giftcardRecipientPhone,
                                                          @Field("customization_diecut_id") String customizationDiecutId,
                                                          @Field("device_data") String deviceData);

    /**
     * cart, gateway and payment_token have encodeName and encodeValue turned off, so Retrofit
     * places them in the form body exactly as given. The caller must therefore pass text that is
     * already encoded. device_data is encoded normally.
     */
    @FormUrlEncoded
    @POST("/billing/cc/create")
    Observable<CreditCardSaveResponse> processInkCardOrderBillingInfo(@Field("device_data") String deviceData,
                                                                       @Field(value = "cart", encodeValue = false, encodeName = false) String cart,
                                                                       @Field(value = "gateway", encodeValue = false, encodeName = false) String gateway,
                                                                       @Field(value = "payment_token", encodeValue = false, encodeName = false) String paymentToken);

    /**
     * Postagram orders post to the same /billing/card/process path with layer_colors and no
     * style_id, and are parsed into OrderConfirmResponse like the ink-card call.
     */
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<OrderConfirmResponse> processPostagramCardOrder(@Field("addressbook_ids") String addressbookIds,
                                                                @Field("include_return_address") String includeReturnAddress,
                                                                @Field("total_confirm") String totalConfirm,
                                                                @Field("transaction_hash") String transactionhash,
                                                                @Field("gateway") String gateway,
                                                                @Field("delivery_date") String deliveryDate,
                                                                @Field("gift_code") String giftCode,
                                                                @Field("front_photo_ids") String frontPhotoIds,
                                                                @Field("message") String message,
                                                                @Field("message_photo_id") String photoId,
                                                                @Field("front_message_photo_ids") String frontMessagePhotoIds,
                                                                @Field("template") String template,
                                                                @Field("subproduct_id") String subproductId,
                                                                @Field("layer_colors") String layerColors,
                                                                @Field("previous_order_id") String previousOrderId,
                                                                @Field("utm") String utm,
                                                                @Field("gateway_method") String gatewayMethod);

    /**
     * Shares eight field names with the nine-argument getBillingInfo overload. It sends
     * previous_code_id where that overload sends previous_order_id, and it adds giftcard_sku and
     * giftcard_value.
     */
    @FormUrlEncoded
    @POST("/billing/card/info")
    Observable<BillingInfoResponse> getBillingInfo(@Field("subproduct_id") String subproductId,
                                                    @Field("style_id") String productId,
                                                    @Field("template") String template,
                                                    @Field("addressbook_ids") String addressIds,
                                                    @Field("delivery_date") String initDeliveryDate,
                                                    @Field("gift_code") String giftCode,
                                                    @Field("quantity") String val,
                                                    @Field("previous_code_id") String previousCode,
                                                    @Field("include_return_address") String includeReturnAddress,
                                                    @Field("giftcard_sku") String giftcardSku,
                                                    @Field("giftcard_value") String giftcardValue);

    //
    // Gift Card
    //

    @GET("/Giftcard/brands")
    Observable<GiftCard> getGiftcardBrands();

    /**
     * brand_id selects the brand and the reply parses as GiftCardResponse, while getGiftcardBrands
     * parses straight into GiftCard.
     */
    @GET("/Giftcard/brandSkus")
    Observable<GiftCardResponse> getGiftcardData(@Query("brand_id") String brand);

    // Feedback
    @GET("/user/customer_support_request")
    Observable<DefaultResponse> sendFeedback(@Query("email") String email, @Query("name") String name, @Query("message") String message, @Query("device") String device, @Query("systemversion") String systemVersion, @Query("platform") String platform);

    /**
     * Uses the same path as sendFeedback and adds subject and priority queries. The whole message
     * travels in the query string of a GET.
     */
    @GET("/user/customer_support_request")
    Observable<DefaultResponse> sendOrderFeedback(@Query("email") String email, @Query("name") String name, @Query("message") String message, @Query("subject") String subject, @Query("priority") String priority, @Query("device") String device, @Query("systemversion") String systemVersion, @Query("platform") String platform);

    //
    // Forms the ApiClient calls
    //
    @GET("/hello")
    Observable<HelloResponse> hello();

    /**
     * This no-argument getUserInfo overload sends no is_relaunch value at all.
     */
    @GET("/user/info")
    Observable<User> getUserInfo();

    /**
     * The access token is carried as a query parameter of a GET and the reply parses as
     * FacebookAuthResponse.
     */
    @GET("/user/facebook_auth")
    Observable<FacebookAuthResponse> authorizeFacebook(@Query("access_token") String accessToken);

    @GET("/addressbook/read")
    Observable<AddressBookReadResponse> getAddressBook(@Query("orderby") String orderBy);

    /**
     * This nine-argument createAddress uses the same path as the eleven-argument one but omits
     * forced and you. It parses AddressResponse instead of ContactResponse.
     */
    @GET("/addressbook/create")
    Observable<AddressResponse> createAddress(@Query("name") String name, @Query("company") String company, @Query("street1") String street1, @Query("street2") String street2, @Query("city") String city, @Query("state") String state, @Query("postalcode") String postalCode, @Query("country") String country, @Query("me") String me);

    /**
     * This updateAddress overload sends me as a boolean in place of forced and parses
     * AddressBookUpdateResponse.
     */
    @GET("/addressbook/update")
    Observable<AddressBookUpdateResponse> updateAddress(@Query("id") String contactId, @Query("name") String name, @Query("company") String company, @Query("street1") String street1, @Query("street2") String street2, @Query("city") String city, @Query("state") String state, @Query("postalcode") String postalCode, @Query("country") String country, @Query("me") boolean me);

    /**
     * Every address to check goes into the single addresses query string, so the caller serializes
     * them all into that one value.
     */
    @GET("/addressbook/verify")
    Observable<MultipleAddressesVerifyResponse> verifyMultipleAddresses(@Query("addresses") String addresses);

    /**
     * The five-argument createEvent adds an event name and returns AddressBookEventCreateResponse,
     * while the four-argument version returns EventResponse.
     */
    @GET("/addressbook/event/create")
    Observable<AddressBookEventCreateResponse> createEvent(@Query("addressbook_id") String addressbookId, @Query("event_type_id") String eventTypeId, @Query("month") int month, @Query("day") int day, @Query("name") String eventName);

    /**
     * /product/list backs four calls. getProductList sends no query and this one sends id. The two
     * Postagram calls parse into PostagramProductResponse, one with an id and one without.
     */
    @GET("/product/list")
    Observable<ProductDetailResponse> getProductDetail(@Query("id") String productId);

    @GET("/product/list")
    Observable<PostagramProductResponse> getPostagramProductList();

    @GET("/product/list")
    Observable<PostagramProductResponse> getPostagramProductDetail(@Query("id") String productId);

    /**
     * Overloads getOrder with an int id. Java picks between the two by argument type, and both
     * send the id query to /order/list.
     */
    @GET("/order/list")
    Observable<OrderListResponse> getOrder(@Query("id") int orderId);

    @GET("/order/list")
    Observable<OrderListResponse> getOrderList(@Query("page") int page);

    @GET("/order/list")
    Observable<OrderListResponse> getOrderList(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * This two-argument updateRecipientAddress sends no forced value and parses only
     * DefaultResponse.
     */
    @GET("/order/recipient/update")
    Observable<DefaultResponse> updateRecipientAddress(@Query("id") String orderId, @Query("address") String address);

    /**
     * The overload of updateOrderDeliveryDate that takes an int id. Its query fields match the
     * String-id version exactly.
     */
    @GET("/order/update")
    Observable<DefaultResponse> updateOrderDeliveryDate(@Query("id") int id, @Query("style_id") int styleId, @Query("front_message") String frontMessage, @Query("front_message_photo_ids") String frontMessagePhotoIds, @Query("message") String message, @Query("message_font_size") String messageFontSize, @Query("message_photo_id") int messagePhotoId, @Query("delivery_date") String deliveryDate);

    /**
     * Every map entry becomes a query parameter, so this can send any keys, including those the
     * five-argument overload fixes by name.
     */
    @GET("/billing/bulk")
    Observable<BillingBulkResponse> processBulkOrder(@QueryMap Map<String, String> params);

    @GET("/billing/cc/create")
    Observable<CreditCardSaveResponse> saveCC(@Query("cc_number") String ccNumber, @Query("cvv") String cvv, @Query("expiration_date") String expirationDate);

    @FormUrlEncoded
    @POST("/billing/card/info")
    Observable<BillingInfoResponse> getBillingInfo(@Field("subproduct_id") String subproductId, @Field("style_id") String styleId, @Field("template") String template, @Field("addressbook_ids") String addressIds, @Field("delivery_date") String deliveryDate, @Field("gift_code") String giftCode, @Field("quantity") String quantity, @Field("previous_order_id") String previousOrderId, @Field("include_return_address") String includeReturnAddress);

    /**
     * cart is a single form field, so the whole cart is serialized by the caller into one string.
     * gift_code and delivery_date go alongside it.
     */
    @FormUrlEncoded
    @POST("/billing/gift/info")
    Observable<GiftBillingInfoResponse> getGiftBillingInfo(@Field("cart") String cart, @Field("gift_code") String giftCode, @Field("delivery_date") String deliveryDate);

    /**
     * The form body is built entirely from the map, so the caller chooses every field name sent to
     * /billing/gift/process.
     */
    @FormUrlEncoded
    @POST("/billing/gift/process")
    Observable<DefaultResponse> processGiftOrder(@FieldMap Map<String, String> params);

    /**
     * Posts a nineteen-field ink-card order to /billing/card/process and parses
     * CardProcessResponse instead of OrderConfirmResponse. It lacks category_id, utm,
     * gateway_method, device_data and the giftcard and diecut fields.
     */
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<CardProcessResponse> newProcessInkCardOrder(@Field("subproduct_id") String subproductId, @Field("style_id") String styleId, @Field("template") String template, @Field("addressbook_ids") String addressIds, @Field("include_return_address") String includeReturnAddress, @Field("total_confirm") String totalConfirm, @Field("transaction_hash") String transactionHash, @Field("gateway") String gateway, @Field("delivery_date") String deliveryDate, @Field("gift_code") String giftCode, @Field("front_photo_ids") String frontPhotoIds, @Field("profile_photo_id") String profilePhotoId, @Field("front_messages") String frontMessages, @Field("message") String message, @Field("message_font_size") String messageFontSize, @Field("message_photo_id") String messagePhotoId, @Field("front_message_photo_ids") String frontMessagePhotoIds, @Field("previous_order_id") String previousOrderId, @Field("quantity") String quantity);

    /**
     * Posts fifteen fields: the processPostagramCardOrder set minus utm and gateway_method. The
     * reply parses into CardProcessResponse.
     */
    @FormUrlEncoded
    @POST("/billing/card/process")
    Observable<CardProcessResponse> newProcessPostagramCardOrder(@Field("addressbook_ids") String addressbookIds, @Field("include_return_address") String includeReturnAddress, @Field("total_confirm") String totalConfirm, @Field("transaction_hash") String transactionHash, @Field("gateway") String gateway, @Field("delivery_date") String deliveryDate, @Field("gift_code") String giftCode, @Field("front_photo_ids") String frontPhotoIds, @Field("message") String message, @Field("message_photo_id") String photoId, @Field("front_message_photo_ids") String frontMessagePhotoIds, @Field("template") String template, @Field("subproduct_id") String subproductId, @Field("layer_colors") String layerColors, @Field("previous_order_id") String previousOrderId);

    /**
     * Reports whether a token is registered. registerPushToken records a token together with type,
     * alias, model and os.
     */
    @GET("/push/exists")
    Observable<PushExistsResponse> isPushTokenRegistered(@Query("token") String token);

    @GET("/push/register")
    Observable<DefaultResponse> registerPushToken(@Query("token") String token, @Query("type") String type, @Query("alias") String alias, @Query("model") String model, @Query("os") String os);

    /**
     * Sends the same request as createGroup but parses the reply as GroupResponse.
     */
    @GET("/addressbook/group/create")
    Observable<GroupResponse> addGroup(@Query("addressbook_id") String addressbookId, @Query("group_type_id") String groupTypeId);
}
