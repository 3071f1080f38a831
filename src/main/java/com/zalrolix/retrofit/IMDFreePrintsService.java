/*
 * Retrofit interface whose implementation is generated at runtime by the Retrofit instance that
 * creates it. Methods with a fixed path post to "/api/": @QueryMap entries go into the URL query
 * string, and form-encoded variants put @FieldMap entries in the body. The multipart variants send
 * each map entry and file as a separate part. Methods with no path take the whole address from
 * their @Url argument.
 */
package com.zalrolix.retrofit;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IMDFreePrintsService {
    @GET
    Call<JSONObject> getContentFromUrl(@Url String url);

    /**
     * Same request as an RxJava Observable. This needs an Rx call adapter, and the request starts
     * on subscribe.
     */
    @GET
    Observable<JSONObject> getJSONFromUrl(@Url String url);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * Used by FreePrintsClient.sendAsync through enqueue.
     */
    @POST("/api/")
    @FormUrlEncoded
    Call<JSONObject> postRequest(
            @QueryMap HashMap<String, String> queryParams,
            @FieldMap HashMap<String, String> formparams
    );

    /**
     * The list is sent as a repeated field. For example, ["a","b"] adds
     * optionIDs[]=a&optionIDs[]=b next to the map fields.
     */
    @POST("/api/")
    @FormUrlEncoded
    Call<JSONObject> postRequest_withOptionIDs(
            @QueryMap HashMap<String, String> queryParams,
            @FieldMap HashMap<String, String> formparams,
            @Field(value="optionIDs[]") ArrayList<String> optionIds
    );

    /**
     * Same request as postRequest, kept as a separate method for FreePrintsClient.postSync, which
     * calls execute on it.
     */
    @POST("/api/")
    @FormUrlEncoded
    Call<JSONObject> postRequestSync(
            @QueryMap HashMap<String, String> queryParams,
            @FieldMap HashMap<String, String> formparams
    );

    /**
     * Overload with no fixed path; urlPath sets the target instead of "/api/".
     */
    @POST
    @FormUrlEncoded
    Call<JSONObject> postRequestSync(
            @Url String urlPath,
            @QueryMap HashMap<String, String> queryParams,
            @FieldMap HashMap<String, String> formparams
    );

    /**
     * Object values are turned into field text by Retrofit's string conversion, which is toString
     * unless a converter supplies another.
     */
    @POST("/api/")
    @FormUrlEncoded
    Call<JSONObject> postRequestCustomType(
            @QueryMap HashMap<String, String> queryParams,
            @FieldMap HashMap<String, Object> formparams
    );

    /**
     * Each map entry becomes a part named by its key, followed by every prebuilt part in
     * photoParts.
     */
    @POST("/api/")
    @Multipart
    Call<JSONObject> postRequestUpload(
            @QueryMap HashMap<String, String> queryParams,
            @PartMap HashMap<String, RequestBody> formparams,
            @Part List<MultipartBody.Part> photoParts
    );

    /**
     * Like postRequestUpload, but with exactly one prebuilt part.
     */
    @POST("/api/")
    @Multipart
    Call<JSONObject> postRequestTypedFileUpload(
            @QueryMap HashMap<String, String> queryParams,
            @PartMap HashMap<String, RequestBody> formparams,
            @Part MultipartBody.Part body
    );

}
