/*
 * Supplies the Retrofit RequestInterceptor that adds common query parameters to every request.
 * get() resolves the Application and AppPreferences from their providers and passes both to
 * AppModule.provideRequestInterceptor. Preconditions.checkNotNull rejects a null result.
 */
package com.pelvobex.cardslib.dagger;

import android.app.Application;

import com.pelvobex.cardslib.application.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RequestInterceptor;

public final class RequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<AppPreferences> prefsProvider;

  public RequestInterceptorFactory(AppModule module, Provider<Application> applicationProvider, Provider<AppPreferences> prefsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public RequestInterceptor get() {
    return createRequestInterceptor();
  }

  public RequestInterceptor createRequestInterceptor() {
    // The Application and AppPreferences are fetched once here and captured by the returned
    // interceptor. Later requests still see session changes, because intercept reads the session
    // id from that AppPreferences each time.
    return provideRequestInterceptor(module, applicationProvider.get(), prefsProvider.get());
  }

  public static RequestInterceptorFactory create(AppModule module, Provider<Application> applicationProvider, Provider<AppPreferences> prefsProvider) {
    return new RequestInterceptorFactory(module, applicationProvider, prefsProvider);
  }

  public static RequestInterceptor provideRequestInterceptor(AppModule instance, Application application, AppPreferences prefs) {
    return Preconditions.checkNotNull(instance.provideRequestInterceptor(application, prefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
