/*
 * Supplies application-wide objects to the Dagger graph: the Application, its application Context,
 * a main-thread Handler, an OkHttpClient.Builder with request and response interceptors, and one
 * activity lifecycle handler. The lifecycle handler is created and registered with the Application
 * as soon as the module is constructed, before anything is injected.
 */
package com.peltavio.internal.dagger.modules;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dagger.Module;
import dagger.Provides;
import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.network.interceptors.RequestInterceptor;
import com.peltavio.internal.network.interceptors.ResponseInterceptor;
import okhttp3.OkHttpClient;

import javax.inject.Singleton;

/**
 * Dagger module for core classes needed application wide
 */
@Module
public class CoreModule {

    private Application mApp;
    private final PrimerActivityLifecycleHandler mPrimerActivityLifecycleHandler;

    public CoreModule(Application app) {
        mApp = app;
        // Called from the constructor, so an override runs before any of the subclass's own fields
        // are initialized.
        mPrimerActivityLifecycleHandler = createPrimerActivityLifecycleHandler();
        mApp.registerActivityLifecycleCallbacks(mPrimerActivityLifecycleHandler);
    }

    /**
     * Overridable to supply a different lifecycle handler.
     */
    protected PrimerActivityLifecycleHandler createPrimerActivityLifecycleHandler() {
        return new PrimerActivityLifecycleHandler();
    }

    @Provides
    @Singleton
    public PrimerActivityLifecycleHandler provideLifecycleHandler() {
        // Returns the instance registered in the constructor, so injected code shares the handler
        // that receives the Application's callbacks.
        return mPrimerActivityLifecycleHandler;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return mApp.getApplicationContext();
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return mApp;
    }

    @Provides
    @Singleton
    public OkHttpClient.Builder provideOkHttpClientBuilder() {
        // OkHttp runs interceptors in the order they were added, so RequestInterceptor sees each
        // outgoing request before ResponseInterceptor does.
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new ResponseInterceptor());
    }

    @Provides
    @Singleton
    public Handler provideMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
