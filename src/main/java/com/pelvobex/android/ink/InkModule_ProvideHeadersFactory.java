/*
 * Dagger-style factory that turns InkModule.provideHeaders into a Factory. Each get call pulls a
 * fresh Session from its provider and delegates to the module. A null result fails immediately
 * instead of being handed to the code that injects it.
 */
package com.pelvobex.android.ink;

import com.pelvobex.lib.Session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RequestInterceptor;

/**
 * A {@link Factory} for creating instances of {@link RequestInterceptor} marked with the Provides
 * and Singleton annotations in {@link InkModule}.
 */
public final class InkModule_ProvideHeadersFactory implements Factory<RequestInterceptor> {
  private final InkModule module;
  private final Provider<Session> sessionProvider;

  public InkModule_ProvideHeadersFactory(InkModule module, Provider<Session> sessionProvider) {
    // Assertions run only when the JVM enables them, so without them null arguments are stored and
    // fail later in get.
    assert module != null;
    this.module = module;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public RequestInterceptor get() {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(module.provideHeaders(sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestInterceptor> create(InkModule module, Provider<Session> sessionProvider) {
    return new InkModule_ProvideHeadersFactory(module, sessionProvider);
  }

  /**
   * Calls the module method directly with a given Session, bypassing the provider and the null
   * check.
   */
  public static RequestInterceptor proxyProvideHeaders(InkModule instance, Session session) {
    return instance.provideHeaders(session);
  }
}
