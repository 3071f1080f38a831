/*
 * Supplies an AmplitudeClient to the dependency graph by passing the Application from its provider
 * to AppModule.provideAmplitude on every get(). Nothing is cached here, so any sharing depends on
 * what the module method returns.
 */
package com.pelvobex.lib.di;

import android.app.Application;

import com.amplitude.api.AmplitudeClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AmplitudeFactory implements Factory<AmplitudeClient> {
  private final AppModule module;

  /**
   * Read once per get() call, never at construction.
   */
  private final Provider<Application> applicationProvider;

  public AmplitudeFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AmplitudeClient get() {
    return proxyProvideAmplitude(module, applicationProvider.get());
  }

  public static AmplitudeFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new AmplitudeFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideAmplitude(Application)}. */
  public static AmplitudeClient proxyProvideAmplitude(AppModule instance,
      Application application) {
    // Dagger's Preconditions.checkNotNull throws NullPointerException with this message if the
    // module returns null.
    return Preconditions.checkNotNull(instance.provideAmplitude(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
