/*
 * Supplies an AnalyticsTracker, whatever the class name suggests. get() reads the Application from
 * its provider and calls AppModule.provideImageLoader, which builds the tracker on the application
 * context. A null return is rejected by Preconditions.checkNotNull.
 */
package com.pelvobex.cardslib.dagger;

import android.app.Application;

import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageLoaderFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public ImageLoaderFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AnalyticsTracker get() {
    return createImageLoader();
  }

  public AnalyticsTracker createImageLoader() {
    // The module method is invoked on every call, so each get() yields a new AnalyticsTracker.
    return provideImageLoader(module, applicationProvider.get());
  }

  public static ImageLoaderFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new ImageLoaderFactory(module, applicationProvider);
  }

  public static AnalyticsTracker provideImageLoader(AppModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideImageLoader(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
