/*
 * Sends form-encoded POST requests to the "/api/" endpoint of the server that RetrofitClient picks
 * for OldAPI_HolidayCard. createMethodParams builds the query part (the common parameters plus
 * "_method" set to an ApiUrls path), and addSessionKey adds the session token to the form fields.
 * Asynchronous calls go through sendAsync and end in a ResponseCallback, which turns every outcome
 * into exactly one of onSuccessResult or onErrorResult. The one synchronous call returns the
 * response body directly. On failure both paths use buildErrorResponse, so callers see the same
 * error shape either way.
 */
package com.zalrolix.retrofit;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.ApiUrls;
import com.zalrolix.screens.upload.http.UploadHttpClient;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreePrintsClient {
    /**
     * Created eagerly when the class loads. The class has no instance fields, so every caller
     * shares this one stateless object.
     */
    private static FreePrintsClient instance = new FreePrintsClient();

    private static String fileDataKey = "Filedata";
    /**
     * Keys of the error object that buildErrorResponse builds; code receiving onErrorResult reads
     * its fields with these keys.
     */
    public static String resultKey = "result";
    public static String messageKey = "message";
    public static String reasonKey = "reason";
    public static String networkErrorKey = "network_error";
    public static String serverErrorKey = "frserver_error";

    /**
     * Form-field name under which addSessionKey stores the current session token.
     */
    public static String sessionKey = "_sessionKey";

    public static FreePrintsClient getInstance() {
        return instance;
    }

    /**
     * Query parameters go into the URL and form parameters into the encoded body; enqueue then
     * reports the result to the callback later. If building the call throws, the exception is
     * printed and the callback is never invoked.
     */
    private void sendAsync(HashMap<String, String> urlParams, HashMap<String, String> formParams, ResponseCallback callback) {
        try {
            Call<JSONObject> service = (RetrofitClient.createService(RetrofitClient.ServerType.OldAPI_HolidayCard, IMDFreePrintsService.class)).postRequest(urlParams, formParams);
            if (service != null) {
                service.enqueue(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread on execute, so it cannot run on Android's main thread. Returns the
     * parsed body, or null when there is no call or the response is not 2xx. An IOException, such
     * as a timeout or no connection, returns the buildErrorResponse object instead.
     */
    private JSONObject postSync(HashMap<String, String> urlParamMap, HashMap<String, String> formParamMap) {
        JSONObject resObj = null;
        try {
            Call<JSONObject> service = (RetrofitClient.createService(RetrofitClient.ServerType.OldAPI_HolidayCard, IMDFreePrintsService.class)).postRequestSync(urlParamMap, formParamMap);
            Response<JSONObject> response = (service != null ? service.execute() : null);
            resObj = (response != null ? response.body() : null);
        } catch (IOException e) {
            e.printStackTrace();
            resObj = buildErrorResponse();
        }
        return resObj;
    }

    /**
     * Posts to the upload remote path. The caller's formParams map is changed in place by
     * addSessionKey before it is sent.
     */
    public JSONObject postSyncWithSession(HashMap<String, String> formParams) {
        HashMap<String, String> params = createMethodParams(ApiUrls.getUploadRemotePath());
        addSessionKey(formParams);
        return postSync(params, formParams);
    }

    /**
     * The form body carries only the session key, when one exists, posted to the cart-create path.
     */
    public void fetchWithSession(ResponseCallback callback) {
        HashMap<String, String> params = createMethodParams(ApiUrls.getCartCreatePath());

        HashMap<String, String> formParams = new HashMap<>();
        addSessionKey(formParams);

        sendAsync(params, formParams, callback);
    }

    /**
     * Same flow as postAsyncCopy but against the checkout-preview path; the caller's map gains the
     * session key.
     */
    public void postAsyncEdit(HashMap<String, String> formParams, ResponseCallback callback) {
        HashMap<String, String> params = createMethodParams(ApiUrls.getCheckoutPreviewPath());
        addSessionKey(formParams);
        sendAsync(params, formParams, callback);
    }

    /**
     * Posts the caller's fields plus the session key to the make-text path.
     */
    public void postAsyncCopy(HashMap<String, String> formParams, ResponseCallback callback) {
        HashMap<String, String> params = createMethodParams(ApiUrls.getMakeTextPath());
        addSessionKey(formParams);
        sendAsync(params, formParams, callback);
    }

    /**
     * Uses connectivity to choose between two error kinds. For example, with no network it returns
     * {result:false, network_error:true, message:m, reason:m}, where m is the localized
     * network-error text. With a network it returns the same shape, using frserver_error and the
     * server-error text. If anything throws, it returns an empty JSONObject.
     */
    public static JSONObject buildErrorResponse() {
        JSONObject errResult = new JSONObject();
        String message = null;
        try {
            boolean networkAvailable = LegacyUtils.isNetworkAvailable(AppState.getApplication());
            JSONObject result;
            if (!networkAvailable) {
                result = new JSONObject();
                result.put(resultKey, false);
                result.put(networkErrorKey, true);

                message = LocaleUtils.getStringResource(MyDealsStrings.networkError);
                result.put(messageKey, message);
                result.put(reasonKey, message);
            } else {
                result = new JSONObject();
                result.put(resultKey, false);
                result.put(serverErrorKey, true);
                message = LocaleUtils.getStringResource(MyDealsStrings.serverError);
                result.put(messageKey, message);
                result.put(reasonKey, message);
            }
            errResult = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errResult;
    }

    /**
     * Subclasses implement the two abstract methods, and each response leads to one of them. The
     * only exception is the onErrorResult retry described below.
     */
    public abstract static class ResponseCallback implements Callback<JSONObject> {
        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> _response) {
            // Non-2xx status codes skip body parsing and go straight to the generic error.
            if (_response.isSuccessful()) {
                try {
                    JSONObject response = _response.body();
                    if (response == null) {
                        deliverFallback();
                    } else if (response.optBoolean(UploadHttpClient.RESULT_KEY)) {
                        try {
                            // An exception thrown by the subclass's success handler is only
                            // printed. It does not turn into an onErrorResult call.
                            onSuccessResult(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // session expired
                        int error = response.optInt("error");
                        // Error code 3 sends a local session-expired broadcast that listeners in
                        // this process can react to. onErrorResult still runs afterwards, as for
                        // every result that is false.
                        if (error == 3) {
                            Intent intent = new Intent(UploadHttpClient.SESSION_EXPIRED_KEY);
                            // isNull is true both for a missing key and for JSON null, so the
                            // email extra is attached only when the server sent a real value.
                            if (!response.isNull("email")) {
                                intent.putExtra("email",
                                        response.optString("email"));
                            }
                            LocalBroadcastManager.getInstance(AppState.getApplication()).sendBroadcast(intent);
                        }
                        onErrorResult(response);
                    }
                } catch (Exception e) {
                    // This catch also catches exceptions thrown by onErrorResult. In that case
                    // onErrorResult is called a second time with the generic error object.
                    deliverFallback();
                }
            } else {
                deliverFallback();
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            // Transport and conversion failures carry no server body, so they are reported with
            // the connectivity-based generic error.
            deliverFallback();
        }

        private void deliverFallback() {
            JSONObject errObj = FreePrintsClient.buildErrorResponse();
            onErrorResult(errObj);
        }

        public abstract void onSuccessResult(JSONObject resObject);

        public abstract void onErrorResult(JSONObject errObject);
    }


    /**
     * Changes the given map in place, and only when the session token is non-empty. Otherwise the
     * map is left as it was.
     */
    public static void addSessionKey(HashMap<String, String> params) {
        if (!TextUtils.isEmpty(SessionManager.getInstance().getSessionToken())) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(sessionKey, SessionManager.getInstance().getSessionToken());
        }
    }

    /**
     * Returns null for a null or empty path. Otherwise it takes the common parameters and sets
     * "_method" to the path, replacing any earlier value. For example, "x" gives the common
     * parameters plus _method=x.
     */
    public static HashMap<String, String> createMethodParams(String method) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }

        HashMap<String, String> params = UploadHttpClient.commonParams();
        params.put("_method", method);
        return params;
    }
}
