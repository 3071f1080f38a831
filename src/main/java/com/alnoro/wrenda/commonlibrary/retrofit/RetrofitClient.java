/*
 * Builds, caches and configures one Retrofit instance per ServerType, and runs RxJava requests on
 * background threads. createService picks the URL type for ApiStores and NewAPI for any other
 * interface, unless a type is given. Each instance gets an OkHttpClient whose interceptor rewrites
 * and signs requests for its type, plus a converter that turns every response body into a
 * JSONObject. The cache is dropped whenever AppState's app type changes between calls, so base
 * URLs follow the current one.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.SignatureUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static final HashMap<ServerType, Retrofit> retrofitCache = new HashMap<ServerType, Retrofit>();
    private String signKey;

    public enum ServerType {
        URL,
        NewAPI,
        OldAPI_Normal,
        OldAPI_HolidayCard,
    }

    private static volatile RetrofitClient instance = null;

    /**
     * App type seen by the last getRetrofit call; a different value on the next call empties
     * retrofitCache.
     */
    private static CountryCode currentUserModel = null;

    static {
        if (instance == null) { instance = new RetrofitClient(); }
    }

    public static <T> T createService(Class<T> service) {
        if (service == ApiStores.class)
            return getRetrofit(ServerType.URL).create(service);
        else
            return getRetrofit(ServerType.NewAPI).create(service);
    }

    public static <T> T createService(ServerType type, Class<T> service) {
        return getRetrofit(type).create(service);
    }

    private static synchronized Retrofit getRetrofit(ServerType type) {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        // The comparison is by reference; the first call only records the type, because
        // currentUserModel is still null.
        if (currentUserModel != null && currentUserModel != AppState.getAppType()) {
            retrofitCache.clear();
        }
        currentUserModel = AppState.getAppType();
        Retrofit retrofit = retrofitCache.get(type);
        if (retrofit == null) {
            OkHttpClient okHttpClient = createHttpClient(type);
            // Only OldAPI_HolidayCard uses the holiday card URL. The URL is read when the instance
            // is built, so a later change takes effect only after the cache is cleared.
            String baseUrl = type == ServerType.OldAPI_HolidayCard
                    ? AppState.getHolidayCardUrl()
                    : AppState.getBaseUrl();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl) // request url
                    .addConverterFactory(JsonConverterFactory.create()) // 解析json格式
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 使用RxJava
                    .client(okHttpClient) // 传入自定义的OKHttpClient
                    .build();

            retrofitCache.put(type, retrofit);
        }
        return retrofitCache.get(type);
    }

    /**
     * When no app type is set, this fails fast with onFailure and onFinish and never subscribes.
     * Otherwise the request runs on an io thread and the callback runs on the Android main thread.
     */
    public static void subscribeRequest(Observable observable, ApiCallback callback) {
        if (AppState.getAppType() == null) {
            callback.onFailure("app country is null, please try again later");
            callback.onFinish();
            return;
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public static OkHttpClient createHttpClient(final ServerType serverType) {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Added before the Chucker interceptor, so Chucker sees the rewritten and signed request.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                HttpUrl url = request.url();
                Request.Builder builder = request.newBuilder();
                if (serverType == ServerType.NewAPI) {
                    // Path without the leading "/api/".
                    String method = url.url().getPath().substring(5);
                    String screen = AppState.getCurrentActivityName();
                    // Use the same protocol as original request.
                    String baseUrlWithoutTrialingSlash = url.url().getProtocol() + "://" + url.url().getAuthority();
                    // Only protocol and authority are kept, so the request goes to "/api/" on that
                    // host, and the original query parameters are not copied over. The method
                    // moves into _method; for example, "/api/site.get_products" gives
                    // "site.get_products", since the first five path characters are dropped.
                    HttpUrl.Builder urlBuilder = HttpUrl.get(baseUrlWithoutTrialingSlash + "/api/").newBuilder();

                    if (AppState.getAppType() != null) {
                        String countryName = AppState.getAppType().getCountryName();
                        // %S upper-cases the country name, so language "en" and country "us" give
                        // "en-US"; the parameter is left out while no app type is set.
                        urlBuilder.addQueryParameter("_language", String.format("%s-%S", AppState.getAppType().getCurrentLanguage().getLanguage(), countryName));
                    }

                    // generateSign later reads the _full_version, _device, _screen and _timestamp
                    // values added here; a null screen is sent as the text "null".
                    urlBuilder
                            .addQueryParameter("_method", method)
                            .addQueryParameter("_app", AppState.getUserAgent())
                            .addQueryParameter("_device", AppState.getClientId())
                            .addQueryParameter("_full_version", AppState.getVersionWithCode())
                            .addQueryParameter("_screen", screen == null ? "null" : screen)
                            .addQueryParameter("_timestamp", String.valueOf(System.currentTimeMillis()));

                    RequestBody body = request.body();
                    // Only a non-empty source name is added, and only to a form body. The old body
                    // is serialized, with "&" only if it was non-empty, and re-posted as form
                    // data; for example, "a=1" becomes "a=1&_sessionKey=<encoded name>".
                    if (body instanceof FormBody && !TextUtils.isEmpty(AppState.getSourceName())) {
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        formBodyBuilder.add("_sessionKey", AppState.getSourceName());
                        FormBody otherFormBody = formBodyBuilder.build();
                        String oldBodyString = bodyToString(body);
                        String newBodyString = oldBodyString + (oldBodyString.length() > 0 ? "&" : "") + bodyToString(otherFormBody);
                        builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newBodyString));
                    }

                    request = signRequest(urlBuilder.build(), builder);
                } else if (serverType == ServerType.OldAPI_Normal || serverType == ServerType.OldAPI_HolidayCard) {
                    // Old API types keep the original URL and sign it as is, so the signature
                    // covers only those of the four signed parameters that the URL already holds.
                    request = signRequest(url, builder);
                } else if (serverType == ServerType.URL) {
                    // Cache.
                    request.newBuilder().addHeader("Cache-Control", "public, only-if-cached, max-stale=60").build();
                }

                Logger.d("apiRequest", request.url().toString());
                return chain.proceed(request);
            }

            // Always sets the User-Agent header and the URL, and adds _sign only when a signature
            // could be computed.
            private Request signRequest(HttpUrl url, Request.Builder builder) {
                String sign = generateSign(url);
                return (!TextUtils.isEmpty(sign)
                        ? builder.header("User-Agent", AppState.getFreePrintUserAgent()).header("_sign", sign).url(url).build()
                        : builder.header("User-Agent", AppState.getFreePrintUserAgent()).url(url).build());
            }
        });
        if (serverType == ServerType.URL) {
            // Only the URL type gets a disk cache of 5 * 1024 * 1024 bytes (5 MB), in a cache
            // subdirectory named by the device id.
            clientBuilder.cache(new Cache(new File(AppState.getApplication().getCacheDir(), LegacyUtils.getDeviceId()), 5 * 1024 * 1024));
        }
        clientBuilder.addInterceptor(new com.chuckerteam.chucker.api.ChuckerInterceptor(AppState.getApplication()));
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        return clientBuilder.build();
    }

    /**
     * Renders a body as a UTF-8 string by writing it into an in-memory buffer; a null body gives
     * an empty string.
     */
    private static String bodyToString(RequestBody requestBody) {
        try {
            Buffer buffer = new Buffer();
            if (requestBody != null)
                requestBody.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }

    /**
     * Takes the first value of each of the four signed parameters and skips absent ones, so
     * parameters such as _method and _app are not signed.
     */
    public static String generateSign(HttpUrl url) {
        List<String> full_version = url.queryParameterValues("_full_version");
        List<String> device = url.queryParameterValues("_device");
        List<String> screen = url.queryParameterValues("_screen");
        List<String> timestamp = url.queryParameterValues("_timestamp");

        HashMap<String, String> params = new HashMap<>();
        if (full_version.size() > 0)
            params.put("_full_version", full_version.get(0));
        if (device.size() > 0)
            params.put("_device", device.get(0));
        if (screen.size() > 0)
            params.put("_screen", screen.get(0));
        if (timestamp.size() > 0)
            params.put("_timestamp", timestamp.get(0));

        return signParams(params);
    }

    /**
     * The key is loaded from AppState on first use and fetched again on each call while it is
     * still empty; with no key the result is null, and both shown callers then omit _sign.
     */
    public static String signParams(HashMap<String, String> params) {
        if (TextUtils.isEmpty(instance.signKey)) {
            instance.signKey = AppState.getRawResourceText();
        }
        return (!TextUtils.isEmpty(instance.signKey) ? SignatureUtils.getInstance().sign(params, instance.signKey) : null);
    }

    /**
     * Ignores the declared return type and parses each response body as a JSONObject.
     */
    public static class JsonConverterFactory extends Converter.Factory {
        public static JsonConverterFactory create() {
            return new JsonConverterFactory();
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    return parseJson(value);
                }
            };
        }

        /**
         * The IOException wraps the JSONException and reaches the Call or Observable as a request
         * error.
         */
        private static Object parseJson(ResponseBody responseBody) throws IOException {
            try {
                return new JSONObject(responseBody.string());
            } catch (JSONException e) {
                // Invalid JSON yields an error.
                throw new IOException(e);
            }
        }
    }
}
