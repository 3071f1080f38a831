package com.pelvobex.android.ink.di;

import android.app.Application;

import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.android.ink.network.InkApiService;
import com.pelvobex.android.ink.network.InkBillingNetworkService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * The Ink bindings: the application, the billing client and the Ink API.
 */
public class InkModule {
    private final InkApp app;

    public InkModule(InkApp app) {
        this.app = app;
    }

    Application provideApplication() {
        return app;
    }

    InkBillingNetworkService provideNetworkClient() {
        return new InkBillingNetworkService();
    }

    /**
     * Built on the same rest adapter builder as the cards API.
     */
    InkApiService provideApiService(RestAdapter.Builder builder, RequestInterceptor interceptor) {
        return builder.setRequestInterceptor(interceptor).build().create(InkApiService.class);
    }
}
