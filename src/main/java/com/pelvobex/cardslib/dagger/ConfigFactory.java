/*
 * Supplies a GlideImageLoader. Each get() reads the Application from its provider and calls
 * AppModule.provideConfig, which wraps that Application in a new GlideImageLoader.
 * Preconditions.checkNotNull guards against a null return.
 */
package com.pelvobex.cardslib.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<GlideImageLoader> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public ConfigFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GlideImageLoader get() {
    return createConfig();
  }

  public GlideImageLoader createConfig() {
    // There is no scoping here, so two get() calls produce two distinct loader objects.
    return provideConfig(module, applicationProvider.get());
  }

  public static ConfigFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new ConfigFactory(module, applicationProvider);
  }

  public static GlideImageLoader provideConfig(AppModule instance, Application app) {
    return Preconditions.checkNotNull(instance.provideConfig(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
