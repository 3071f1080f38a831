/*
 * Adapts InkModule.provideMixPanelParams into a Factory. Each get call obtains the Session from
 * its provider, calls the module, and rejects a null result. This factory does not cache, so
 * calling get more than once runs the module method again each time.
 */
package com.pelvobex.android.ink;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.model.mixpanel.Params;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for creating instances of {@link Params} marked with the Provides
 * and Singleton annotations in {@link InkModule}.
 */
public final class InkModule_ProvideMixPanelParamsFactory implements Factory<Params> {
  private final InkModule module;
  private final Provider<Session> sessionProvider;

  public InkModule_ProvideMixPanelParamsFactory(InkModule module, Provider<Session> sessionProvider) {
    assert module != null;
    this.module = module;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public Params get() {
    // checkNotNull throws NullPointerException with this message when the module returns null
    // Params.
    return Preconditions.checkNotNull(module.provideMixPanelParams(sessionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Params> create(InkModule module, Provider<Session> sessionProvider) {
    return new InkModule_ProvideMixPanelParamsFactory(module, sessionProvider);
  }

  /**
   * Direct call into the module with a given Session, skipping the provider lookup and the null
   * check.
   */
  public static Params proxyProvideMixPanelParams(InkModule instance, Session session) {
    return instance.provideMixPanelParams(session);
  }
}
