/*
 * Supplies the retrofit2 Retrofit.Builder by handing the Application and AppPrefs to
 * RetrofitModule.createRetrofit. That method builds a new OkHttp client with query-parameter
 * injection, a disk cache and logging each time get() runs. The builder is returned unbuilt,
 * leaving the caller to call build().
 */
package com.pelvobex.lib.di;

import android.app.Application;

import com.pelvobex.lib.application.AppPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final RetrofitModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<AppPrefs> sessionProvider;

  public RetrofitBuilderFactory(RetrofitModule module,
      Provider<Application> applicationProvider,
      Provider<AppPrefs> sessionProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return proxyProvideRetrofitBuilder(module, applicationProvider.get(), sessionProvider.get());
  }

  public static RetrofitBuilderFactory create(RetrofitModule module,
      Provider<Application> applicationProvider,
      Provider<AppPrefs> sessionProvider) {
    return new RetrofitBuilderFactory(module, applicationProvider, sessionProvider);
  }

  /** Proxies {@link RetrofitModule#createRetrofit(Application, AppPrefs)}. */
  public static Retrofit.Builder proxyProvideRetrofitBuilder(RetrofitModule instance,
      Application application, AppPrefs prefs) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createRetrofit(application, prefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
