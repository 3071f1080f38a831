/*
 * Supplies AppPrefs by passing Gson from its provider to AppModule.provideSession, which
 * constructs a new AppPrefs around it on each get().
 */
package com.pelvobex.lib.di;

import com.google.gson.Gson;
import com.pelvobex.lib.application.AppPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionFactory implements Factory<AppPrefs> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public SessionFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AppPrefs get() {
    // Gson is requested per call and handed straight through.
    return proxyProvideSession(module, gsonProvider.get());
  }

  public static SessionFactory create(AppModule module, Provider<Gson> gsonProvider) {
    return new SessionFactory(module, gsonProvider);
  }

  /** Proxies {@link AppModule#provideSession(Gson)}. */
  public static AppPrefs proxyProvideSession(AppModule instance, Gson gson) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSession(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
