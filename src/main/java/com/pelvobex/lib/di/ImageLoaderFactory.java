/*
 * Supplies the ImageLoader by passing the Application from its provider to
 * AppModule.provideImageLoader. Each get() constructs a new wrapper, but all of them go through
 * Glide's shared state for that application.
 */
package com.pelvobex.lib.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageLoaderFactory implements Factory<ImageLoader> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ImageLoaderFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ImageLoader get() {
    return proxyProvideImageLoader(module, applicationProvider.get());
  }

  public static ImageLoaderFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new ImageLoaderFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideImageLoader(Application)}. */
  public static ImageLoader proxyProvideImageLoader(AppModule instance, Application app) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideImageLoader(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
