/*
 * Performs the app's plain HTTP work: it saves a remote file to a path after following redirects,
 * reports the final URL of a redirect chain, fetches JSON with a bearer token, and posts a photo
 * as a multipart form. Every connection is made by openConnection, which percent-encodes the URL,
 * wraps the connection for Firebase Performance monitoring and sets a 5 s connect and 20 s read
 * timeout. The JSON-returning methods turn any failure into the object from buildErrorResponse,
 * keyed by the public constants, so callers parse one shape for both replies and errors. Upload
 * URLs carry query parameters from commonParams, extended by methodParams and serialised by
 * buildApiUrl or buildQueryUrl.
 */
package com.zalrolix.screens.upload.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.MultipartUploader;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressRequestBody;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.ApiUrls;
import com.zalrolix.screens.upload.PhotoUploader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class UploadHttpClient {

    /**
     * Keys written by buildErrorResponse: a failed call yields RESULT_KEY false plus exactly one
     * of the two error flags, which tells a connectivity failure from any other failure.
     */
    public static String RESULT_KEY = "result";
    public static String MESSAGE_KEY = "message";
    public static String REASON_KEY = "reason";
    public static String NETWORK_ERROR_KEY = "network_error";
    public static String FRSERVER_ERROR_KEY = "frserver_error";
    public static String SESSION_EXPIRED_KEY = "action.session.key.expired";

    /**
     *	 下载远端图片
     */
    public static boolean downloadFile(String srcUrl, String targetLocalPath) {
        InputStream is = null;
        FileOutputStream os = null;

        // A connection failure, a write failure, or a status of 400 or above (getInputStream
        // throws then) makes this return false. The finally block closes both streams quietly, so
        // closing os a second time after the explicit close does no harm.
        try {
            is = openRedirectedStream(srcUrl);
            os = new FileOutputStream(targetLocalPath);
            IOUtils.copy(is, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }

        return true;
    }

    public static String resolveRedirects(String url){

        HttpURLConnection urlConnection = null;
        try {
            // This sets a process-wide system property, so it stays in force for every later
            // connection in the process that reads it, not only for this call.
            System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
            urlConnection = openConnection(url);
            int attemptCount = 0;
            int maxRetry = 5;

            // getResponseCode is evaluated first and sends the request, so the counter only moves
            // on a 3xx. At most five redirects are followed: a chain of seven redirects stops on
            // the sixth response, and that hop's URL is returned even though it is still a
            // redirect.
            while (urlConnection.getResponseCode() / 100 == 3 && attemptCount++ < maxRetry) {
                String location = urlConnection.getHeaderField("Location");
                urlConnection.disconnect();
                urlConnection = openConnection(location);
            }
            // This is the URL of the last hop, in the encoded form openConnection produced.
            String resultUrl = urlConnection.getURL().toString();
            urlConnection.disconnect();
            return resultUrl;
        } catch (Exception e){
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return null;
        }
    }
    /**
     * Uses the same five-hop redirect rule as resolveRedirects but leaves the last connection open
     * and hands back its body in a 32 KB buffer. The caller must close the stream. If the fifth
     * hop is still a redirect, the body of that redirect response is returned.
     */
    protected static InputStream openRedirectedStream(String url) throws IOException {

        HttpURLConnection urlConnection = openConnection(url);
        int attemptCount = 0;
        int maxRetry = 5;

        while (urlConnection.getResponseCode() / 100 == 3 && attemptCount++ < maxRetry) {
            String location = urlConnection.getHeaderField("Location");
            urlConnection.disconnect();
            urlConnection = openConnection(location);
        }

        return new BufferedInputStream(urlConnection.getInputStream(), 32 * 1024);
    }
    protected static HttpURLConnection openConnection(String url) throws IOException {
        // The allowed characters keep the URL's structure and any existing %XX escapes intact, so
        // redirect targets that are already encoded are not encoded twice. A space or a non-ASCII
        // character is still escaped, so "a b" becomes "a%20b".
        String encoedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(encoedUrl).openConnection());
        urlConnection.setConnectTimeout(5 * 1000);
        urlConnection.setReadTimeout(20 * 1000);
        return urlConnection;
    }
    /**
     * Reads the whole stream into memory in 1024-char chunks, using the reader's default charset.
     * The finally block closes the stream through the reader even when a read fails.
     */
    public static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        try {
            char[] tmp = new char[1024];
            int ret;
            while ((ret = reader.read(tmp)) != -1) {
                builder.append(tmp, 0, ret);
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    public static JSONObject getAuthorizedJson(String url, String authorization, IHttpErrorReciever caller) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = openConnection(url);
            urlConnection.setRequestProperty("Authorization", "Bearer " + authorization);

            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // A body that is not valid JSON throws here and is handled like a transport failure,
            // so a 200 reply with a non-JSON body returns the error object without notifying the
            // caller.
            String responseJson = readStream(urlConnection.getInputStream());
            return new JSONObject(responseJson);
        } catch (Exception e) {
            e.printStackTrace();
            // The response code is read inside the catch block, before the finally block
            // disconnects. If getResponseCode itself throws, the caller is not notified and only
            // the error JSON is returned.
            if(caller != null && urlConnection != null){
                try {
                    int responseCode = urlConnection.getResponseCode();
                    // If auth error 401 or Bad request 400 or server error 5xx
                    if(responseCode == 401 || responseCode == 400 ||(responseCode % 500 < 100)){
                        Logger.d("get_clouddrive", "error_code = " +responseCode);
                        caller.OnHttpError(responseCode, urlConnection.getResponseMessage());
                    }
                } catch (IOException ee){
                    ee.printStackTrace();
                }
            }
            return buildErrorResponse();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Cache filled on the first call to getAppVersion.
     */
    private static String appVersion = null;
    public static String getAppVersion() {
        // Version
        if (appVersion == null) {
            // The default stays if the package lookup throws. If versionName comes back null, the
            // field is null again, so the next call repeats the lookup.
            appVersion = "0.1.0";
            try {
                Context context = AppState.getApplication();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(AppState.getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                appVersion = packageInfo.versionName;
            } catch (Exception ignored) {
            }
        }
        return appVersion;
    }


    /**
     * The branch depends on connectivity when this runs, not on the exception that led here, so a
     * timeout while the device is online is reported as a server error. message and reason carry
     * the same localised text. If a put or a resource lookup throws, the empty object created
     * first is returned.
     */
    public static JSONObject buildErrorResponse() {
        JSONObject result = new JSONObject();
        try {
            JSONObject errorResult;
            if (!LegacyUtils.isNetworkAvailable(AppState.getApplication())) {
                errorResult = new JSONObject();

                errorResult.put(RESULT_KEY, false);
                errorResult.put(NETWORK_ERROR_KEY, true);

                String errMsg = AppState.getApplication().getResources().getString(MyDealsResources.MyDealsStrings.networkErrorMessage);
                errorResult.put(MESSAGE_KEY, errMsg);
                errorResult.put(REASON_KEY, errMsg);
            } else {
                errorResult = new JSONObject();

                errorResult.put(RESULT_KEY, false);
                errorResult.put(FRSERVER_ERROR_KEY, true);

                String errMsg = AppState.getApplication().getResources().getString(MyDealsResources.MyDealsStrings.serverErrorMessage);
                errorResult.put(MESSAGE_KEY, errMsg);
                errorResult.put(REASON_KEY, errMsg);
            }
            result = errorResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject uploadPhoto(
            PhotoUploader.UploadType uploadType,
                                  String srcFileName,
                                  String uniformTypeId,
                                  String cartId,
                                  String sourceFileHash,
                                  long photoCreateTime,
                                  File file,
                                  ProgressRequestBody.ProgressListener listener) {
        MultipartUploader multipartUploader = null;
        try {
            // Holiday-card uploads go through ApiUrls. Otherwise the URL is built from the base
            // URL when no local API URL preference is set, and from that preference when one is.
            // In both cases the value from getUploadHost is placed in the _method parameter.
            if(uploadType == PhotoUploader.UploadType.TYPE_HOLIDAYCARD) {
                multipartUploader = new MultipartUploader(ApiUrls.buildUrl(methodParams(ApiUrls.getUploadLocalPath())), listener);
            }
            else {
                if (TextUtils.isEmpty(PreferenceManager.getInstance().getLocalApiUrl())) {
                    String uploadUrl = AppState.getUploadHost();
                    multipartUploader = new MultipartUploader(buildApiUrl(methodParams(uploadUrl)), listener);
                } else {
                    String uploadUrl = AppState.getUploadHost();
                    multipartUploader = new MultipartUploader(buildQueryUrl(methodParams(uploadUrl)), listener);
                }
            }

            multipartUploader.writeFormField("fileName", srcFileName);
            multipartUploader.writeFormField("CartID", cartId);
            // File.length() is 0 for a missing file, so the form still sends fileSize in that
            // case.
            multipartUploader.writeFormField("fileSize", String.valueOf(file.length()));
            multipartUploader.writeFormField("hash", sourceFileHash);
            multipartUploader.writeFormField("hashType", "md5_4096");
            multipartUploader.writeFormField("UniformTypeIdentifier", uniformTypeId);
            multipartUploader.writeFormField("UploadBy", "httpurlconnection");
            try {
                // Formats in UTC with a numeric zone, so the zone always ends in +0000. Locale.US
                // keeps the digits ASCII. If formatting throws, only this field is left out and
                // the upload goes ahead.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                multipartUploader.writeFormField("photoCreateTime", sdf.format(new Date(photoCreateTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The session token is sent only when non-empty, as a field named by getSourceName.
            if (!TextUtils.isEmpty(SessionManager.getInstance().getSessionToken())) {
                multipartUploader.writeFormField(AppState.getSourceName(), SessionManager.getInstance().getSessionToken());
            }

            multipartUploader.writeFilePart("Filedata", file);

            // An empty server reply maps to the error object. A non-JSON reply throws in the
            // JSONObject constructor and reaches the same error object through the catch block.
            String serverResponse = multipartUploader.finish();

            if(!TextUtils.isEmpty(serverResponse)){
                return new JSONObject(serverResponse);

            } else {
                return buildErrorResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return buildErrorResponse();
        }
    }


    /**
     * Each call builds a fresh map, so adding _method never changes another request's parameters.
     */
    public static HashMap<String, String> methodParams(String methodName) {
        HashMap<String, String> hashMap = UploadHttpClient.commonParams();
        hashMap.put("_method", methodName);
        return hashMap;
    }

    public static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_device", AppState.getClientId());
        params.put("_app", AppState.getUserAgent());
        params.put("_full_version", AppState.getVersionWithCode());
        String countryName = AppState.getAppType().getCountryName();
        // %S upper-cases the country, so "en" with country "us" gives "en-US".
        params.put("_language", String.format("%s-%S", AppState.getAppType().getCurrentLanguage().getLanguage(), countryName));
        // With no current activity, the literal text "null" is sent so the parameter is never
        // missing.
        params.put("_screen", AppState.getCurrentActivityName() == null ? "null" : AppState.getCurrentActivityName());
        params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }


    public static String buildApiUrl(HashMap<String, String> params) {
        StringBuffer url = new StringBuffer(AppState.getBaseUrl() + "/api/");
        // HashMap iteration order is unspecified, so parameter order in the URL can differ between
        // calls. The first key gets '?' and the rest '&', giving "B/api/?k1=v1&k2=v2". Values are
        // fully percent-encoded; keys are appended as they are.
        for (String key : params.keySet()) {
            if (url.indexOf("?") < 0) {
                url.append("?");
            } else {
                url.append("&");
            }
            url.append(key);
            url.append("=");
            // Uri.encode returns null for a null value, so the text "null" ends up in the URL.
            url.append(Uri.encode(params.get(key)));
        }

        Logger.f("", url.toString());
        return url.toString();
    }

    /**
     * Same serialisation as buildApiUrl but appended to the local API URL. If that URL already
     * contains '?', every parameter is joined with '&'.
     */
    public static String buildQueryUrl(HashMap<String, String> params) {
        StringBuffer url = new StringBuffer(PreferenceManager.getInstance().getLocalApiUrl());
        for (String key : params.keySet()) {
            if (url.indexOf("?") < 0) {
                url.append("?");
            } else {
                url.append("&");
            }
            url.append(key);
            url.append("=");
            url.append(Uri.encode(params.get(key)));
        }

        Logger.f("", url.toString());
        return url.toString();
    }
}
