/*
 * Supplies the retrofit 1 RequestInterceptor by passing the Application and AppPrefs from their
 * providers to AppModule.provideRequestInterceptor. The returned interceptor keeps those two
 * instances and reads prefs on every request, so the uid and logged-out flag it sends follow later
 * changes to that AppPrefs object.
 */
package com.pelvobex.lib.di;

import android.app.Application;

import com.pelvobex.lib.application.AppPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit.RequestInterceptor;

public final class RequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<AppPrefs> sessionProvider;

  public RequestInterceptorFactory(AppModule module,
      Provider<Application> applicationProvider,
      Provider<AppPrefs> sessionProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public RequestInterceptor get() {
    // Both providers are read at get() time; a later prefs instance from the provider does not
    // reach an interceptor already built.
    return proxyProvideRequestInterceptor(module, applicationProvider.get(), sessionProvider.get());
  }

  public static RequestInterceptorFactory create(AppModule module,
      Provider<Application> applicationProvider,
      Provider<AppPrefs> sessionProvider) {
    return new RequestInterceptorFactory(module, applicationProvider, sessionProvider);
  }

  /** Proxies {@link AppModule#provideRequestInterceptor(Application, AppPrefs)}. */
  public static RequestInterceptor proxyProvideRequestInterceptor(AppModule instance,
      Application application, AppPrefs prefs) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRequestInterceptor(application, prefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
