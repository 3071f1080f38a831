/*
 * Tests that requests sent through the NewAPI client get the app's query parameters, a User-Agent
 * and a signature header. A test interceptor records each request and answers it itself.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.FoundationsTestApp;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.ProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class)
public class RetrofitClientTest {

    @Test
    public void newApiRequestsGetTheAppParamsAndASignatureOverThem() throws Exception {
        AppState.init(ApplicationProvider.getApplicationContext(), ProductType.InkCards);
        AppState.setAppType(CountryCode.COUNTRY_US);
        final List<Request> sent = new ArrayList<>();
        // addInterceptor on newBuilder appends after the client's own interceptors, so this one
        // sees the request after parameters and signature are added. It returns a 200 response
        // with "{}" and never calls proceed, so nothing reaches the network.
        OkHttpClient client = RetrofitClient.createHttpClient(RetrofitClient.ServerType.NewAPI).newBuilder()
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                })
                .build();

        // The path after /api/ is what the next assertion expects as _method, cards/list.
        client.newCall(new Request.Builder().url("http://localhost/api/cards/list").build()).execute().close();

        Request request = sent.get(0);
        HttpUrl url = request.url();
        assertEquals("cards/list", url.queryParameter("_method"));
        // The language is en-US because the country was set to the US above.
        assertEquals("en-US", url.queryParameter("_language"));
        assertEquals("Android-INK-" + AppState.getVersionName(), url.queryParameter("_app"));
        assertNotNull(url.queryParameter("_timestamp"));
        assertEquals("FREEPRINT Android/" + AppState.getVersionName(), request.header("User-Agent"));
        // The signature travels as a request header, not as a query parameter.
        String sign = request.header("_sign");
        assertNotNull(sign);
        // The header equals generateSign over the final URL. Changing only _timestamp to 1 gives a
        // different signature, so the timestamp is part of what is signed.
        assertEquals(RetrofitClient.generateSign(url), sign);
        HttpUrl otherTime = url.newBuilder().setQueryParameter("_timestamp", "1").build();
        assertNotEquals(sign, RetrofitClient.generateSign(otherTime));
    }
}
