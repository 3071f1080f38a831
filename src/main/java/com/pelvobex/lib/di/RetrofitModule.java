/*
 * Configures the retrofit2 stack. An OkHttp client appends client query parameters to every
 * request URL, caches responses on disk, logs traffic and copies the request's cache-control onto
 * network responses; a Retrofit.Builder then wraps it with lenient Gson and the RxJava2 adapter.
 * createApiServiceGifts builds that builder into the ApiServiceGifts service, and createApiClient
 * returns a new GiftsRepository.
 */
package com.pelvobex.lib.di;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.pelvobex.lib.application.AppConstants;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.network.ApiServiceGifts;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.util.client.ClientInfo;
import com.pelvobex.lib.util.dimens.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitModule {
    /**
     * Both parameters are final because the anonymous interceptor captures them and reads them on
     * every request.
     */
    Retrofit.Builder createRetrofit(final Application application, final AppPrefs prefs) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConstants.okHttpLogLevel);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(120L, TimeUnit.SECONDS)
                .connectTimeout(120L, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();
                        HttpUrl originalHttpUrl = original.url();
                        // Built per request, so a uid change in prefs applies from the next call
                        // on.
                        ClientInfo.Header clientInfo = ClientInfo.createHeader(prefs.getUid());
                        HttpUrl.Builder urlBuilder;
                        // The two branches differ only in the uid parameter, which is sent only
                        // when the header name is non-empty. addQueryParameter appends, so a
                        // parameter already in the URL under the same name is kept and repeated.
                        if (!TextUtils.isEmpty(clientInfo.getName())) {
                            urlBuilder = originalHttpUrl.newBuilder()
                                    .addQueryParameter("uid", clientInfo.getName())
                                    .addQueryParameter("type", clientInfo.getPlatform())
                                    .addQueryParameter("appversion", clientInfo.getVersion())
                                    .addQueryParameter("app", clientInfo.getVersion())
                                    .addQueryParameter("design", String.valueOf(1))
                                    .addQueryParameter("scale", String.valueOf(UiUtils.getDensity(application)))
                                    .addQueryParameter("is_firstlaunch", prefs.isLoggedOutState() ? "1" : "0")
                                    .addQueryParameter("device_id", AppState.getClientId());
                        } else {
                            urlBuilder = originalHttpUrl.newBuilder()
                                    .addQueryParameter("type", clientInfo.getPlatform())
                                    .addQueryParameter("appversion", clientInfo.getVersion())
                                    .addQueryParameter("app", clientInfo.getVersion())
                                    .addQueryParameter("design", String.valueOf(1))
                                    .addQueryParameter("scale", String.valueOf(UiUtils.getDensity(application)))
                                    .addQueryParameter("is_firstlaunch", prefs.isLoggedOutState() ? "1" : "0")
                                    .addQueryParameter("device_id", AppState.getClientId());
                        }

                        HttpUrl url = urlBuilder.build();
                        // Only the URL is replaced; method, headers and body carry over from the
                        // original request.
                        Request.Builder requestBuilder = original.newBuilder().url(url);
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .cache(new Cache(new File(LegacyUtils.getDeviceId()), 10 * 1024 * 1024))
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(chain -> addCacheControl(chain))
                .build();

        // Lenient parsing accepts malformed JSON that strict Gson would reject.
        Gson gson  = new GsonBuilder()
                .setLenient()
                .create();

        return new Retrofit.Builder()
                .baseUrl(AppConstants.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    }



    /**
     * Copies the request's cache-control header over the server's. For example, a request sent
     * with max-age=60 gets a response carrying max-age=60, which OkHttp's cache then applies; a
     * request without the header leaves the response untouched.
     */
    private static Response addCacheControl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String cacheControl = request.header("cache-control");

        Response response = chain.proceed(request);
        if (cacheControl == null) {
            return response;
        }

        return response.newBuilder().header("cache-control", cacheControl).build();
    }

    /**
     * Each call builds a Retrofit instance from the given builder and creates a service proxy for
     * the interface.
     */
    ApiServiceGifts createApiServiceGifts(Retrofit.Builder builder) {
        return builder
                .build()
                .create(ApiServiceGifts.class);
    }

    GiftsRepository createApiClient() {
        return new GiftsRepository();
    }
}
