/*
 * Declares the app's own API endpoints for Retrofit. Most of them POST form-encoded fields to a
 * path under "/api/" and receive a JSONObject. The result comes back either as an Observable for
 * RxJava subscription or as a Call that is run directly. When RetrofitClient.createService is
 * called without a type, these use the NewAPI client. That client's interceptor moves the path
 * after "/api/" into an _method query parameter, adds app and device parameters and signs the
 * request, so the path text here is what names the server method.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 专一放置 使用retrofit2.0 调用自家api的请求方法
 */
public interface FPApiStores {
    /**
     * GET against a full URL supplied by the caller; the result is a Call, so the caller runs it
     * with execute or enqueue instead of subscribing.
     */
    @GET
    Call<JSONObject> getContentFromUrl(@Url String urlString);

    @FormUrlEncoded
    @POST("/api/site.get_products")
    Observable<JSONObject> getProducts(
            @Field("client_params") String clientParams);

    @FormUrlEncoded
    @POST("/api/padesign.get_price_table")
    Observable<JSONObject> getStampPriceTable(
            @FieldMap HashMap<String, String> params);

    @POST("/api/site.get_mydeals_drawer")
    @FormUrlEncoded
    Observable<JSONObject> getMyDealsList(
            @Field("upsellType") String upsellType);

    /**
     * Fixed-path form upload; the overload below takes the same fields but posts to a
     * caller-supplied URL.
     */
    @POST("/api/prints.upload.remote")
    @FormUrlEncoded
    Call<JSONObject> remoteUpload(
            @FieldMap HashMap<String, String> params);

    @POST
    @FormUrlEncoded
    Call<JSONObject> remoteUpload(@Url String url, @FieldMap HashMap<String, String> paramMap);

    /**
     * MultiDataRequest fills client_params with a JSON request id and multiple_data with a per-key
     * refresh map, and passes null for experiment_names, which Retrofit then omits.
     */
    @FormUrlEncoded
    @POST("/api/app.launch")
    Observable<JSONObject> getMultiData(
            @Field("client_params") String clientParams,
            @Field("experiment_names") String experimentNames,
            @Field("multiple_data") String multiple_data);

    // get slazzer image url
    @POST("/api/slazzer.remove_image_background")
    @FormUrlEncoded
    Call<JSONObject> getSlazzerImageUrl(
            @FieldMap HashMap<String, String> params);

    // get slazzer image url by uploading the photo binary
    @POST("/api/slazzer.remove_image_background_with_binary")
    @Multipart
    Call<JSONObject> uploadLocalPhotoForSlazzer(
            @Part MultipartBody.Part file);

    @POST("/api/site.track_events")
    @FormUrlEncoded
    Observable<JSONObject> trackEvent(
            @Field("event") String event);

    /**
     * Same endpoint as trackEvent, but with an arbitrary field map whose Object values are sent as
     * their string form.
     */
    @POST("/api/site.track_events")
    @FormUrlEncoded
    Observable<JSONObject> trackEvents(
            @FieldMap HashMap<String, Object> params);

    @POST("/api/customer.update_pcu_choice")
    @FormUrlEncoded
    Observable<JSONObject> trackingHolidayCardChoice(
            @FieldMap HashMap<String, String> params);

    @POST("/api/customer.update_pca_choice_event")
    @FormUrlEncoded
    Observable<JSONObject> trackingFPAPCUChoice(
            @FieldMap HashMap<String, Object> params);

    /**
     * Overload of the map form above that sends only the pca_type and event_type fields to the
     * same endpoint.
     */
    @POST("/api/customer.update_pca_choice_event")
    @FormUrlEncoded
    Observable<JSONObject> trackingFPAPCUChoice(
            @Field("pca_type") String pcaType,
            @Field("event_type") String eventType);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than from the host root.
     */
    @POST("api/padesign.get_templates_v2")
    @FormUrlEncoded
    Call<JSONObject> urlHCTemplate(
            @FieldMap Map<String, String> params);

    @POST("/api/service.get_google_access_token")
    @FormUrlEncoded
    Observable<JSONObject> getGoogleAccessToken(
            @Field("redirect_uri") String redirectUri,
            @Field("grant_type") String grantType,
            @Field("code") String code);

    @POST("/api/site.restore_device_id")
    @FormUrlEncoded
    Observable<JSONObject> restoreDeviceId(
            @Field("new_id") String new_id,
            @Field("old_id") String old_id);

    @FormUrlEncoded
    @POST("/api/sapi.update_sincerely_pca_choice")
    Observable<JSONObject> trackingPCUChoice(
            @Field("pca_type") String pca_type,
            @Field("login_hash") String login_hash,
            @Field("choice_type") String choice_type);

    @FormUrlEncoded
    @POST("/api/customer.update_gift_pcu_choice")
    Observable<JSONObject> updateGiftPCUChoice(
            @Field("choice_type") String choice_type);

    @POST("/api/padesign.get_price_table")
    Observable<JSONObject> getHCPriceTable();

    @FormUrlEncoded
    @POST("/api/customer.smartystreets_address_auto_complete")
    Call<JSONObject> smartStreetAddressAutoComplete(
            @Field("address1") String address1,
            @Field("city") String city,
            @Field("state") String state);

    @FormUrlEncoded
    @POST("/api/customer.get_invoice")
    Observable<JSONObject> getInvoice(
            @Field("order_id") String orderId,
            @Field("type") String type);

    @POST("/api/site.deeplink_tracking")
    @FormUrlEncoded
    Observable<JSONObject> trackMugs(
            @Field("type") String type);

    /**
     * Paging values are declared as strings, so callers convert numbers before the call.
     */
    @FormUrlEncoded
    @POST("/api/albums.list")
    Call<JSONObject> getAlbumList(
            @Field("from") String from,
            @Field("limit") String limit);

    @FormUrlEncoded
    @POST("/api/albums.album")
    Call<JSONObject> getAlbumInfo(
            @Field("album_id") String album_id,
            @Field("include_album") String include_album,
            @Field("from") String from,
            @Field("limit") String limit);

    // Check the app for the new version
    @FormUrlEncoded
    @POST("/api/site.app_upgrade")
    Observable<JSONObject> getAppUpdateInfo(@Field("latest_version") String latest_version);

    @FormUrlEncoded
    @POST("/api/prints.mydeals_tracking")
    Observable<JSONObject> trackingMyDealsListChoice(
            @Field("upsell_type") String upsell_type,
            @Field("photobook_pcu_type") String photobook_pcu_type,
            @Field("source") String source,
            @Field("orig_order") String orig_order);

    @FormUrlEncoded
    @POST("/api/customer.holidaycard_view_tracking")
    Observable<JSONObject> trackingHolidayCardView(
            @Field("holiday_id") String holiday_id,
            @Field("source") String source);
}
