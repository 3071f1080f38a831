/*
 * Supplies a MarketingHandler: AppModule.provideImageCache builds a new one from the Application's
 * application context each time get() runs.
 */
package com.pelvobex.lib.di;

import android.app.Application;

import com.pelvobex.lib.util.analytics.MarketingHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageCacheFactory implements Factory<MarketingHandler> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ImageCacheFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MarketingHandler get() {
    // The Application is read from its provider per call, never stored.
    return proxyProvideImageCache(module, applicationProvider.get());
  }

  public static ImageCacheFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ImageCacheFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideImageCache(Application)}. */
  public static MarketingHandler proxyProvideImageCache(AppModule instance,
      Application application) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideImageCache(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
