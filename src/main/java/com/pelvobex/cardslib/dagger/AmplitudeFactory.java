/*
 * Supplies an AmplitudeClient for Dagger injection. Each get() fetches the Application from its
 * provider and passes it, with the AppModule, to AppModule.provideAmplitude, which initializes the
 * client. Preconditions.checkNotNull then rejects a null result, so a module that returns null
 * fails here rather than at the injection site.
 */
package com.pelvobex.cardslib.dagger;

import android.app.Application;

import com.amplitude.api.AmplitudeClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AmplitudeFactory implements Factory<AmplitudeClient> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public AmplitudeFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AmplitudeClient get() {
    return createAmplitude();
  }

  public AmplitudeClient createAmplitude() {
    // Nothing is cached here: the Application is read from the provider and the module method runs
    // again on every get().
    return provideAmplitude(module, applicationProvider.get());
  }

  public static AmplitudeFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new AmplitudeFactory(module, applicationProvider);
  }

  public static AmplitudeClient provideAmplitude(AppModule instance, Application application) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with this message when the
    // module returns null.
    return Preconditions.checkNotNull(instance.provideAmplitude(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
