/*
 * Adapts InkModule.provideRenderScript into a Factory. Each get call obtains the Application from
 * its provider and passes it to the module, which creates a RenderScript context. The factory
 * itself keeps nothing between calls, so every get would call RenderScript.create again.
 */
package com.pelvobex.android.ink;

import android.app.Application;
import android.support.v8.renderscript.RenderScript;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for creating instances of {@link RenderScript} marked with the Provides
 * and Singleton annotations in {@link InkModule}.
 */
public final class InkModule_ProvideRenderScriptFactory implements Factory<RenderScript> {
  private final InkModule module;
  private final Provider<Application> applicationProvider;

  public InkModule_ProvideRenderScriptFactory(InkModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    // Enforced only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException on the first get.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RenderScript get() {
    // A null RenderScript from the module causes a NullPointerException here rather than reaching
    // the injected object.
    return Preconditions.checkNotNull(module.provideRenderScript(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RenderScript> create(InkModule module, Provider<Application> applicationProvider) {
    return new InkModule_ProvideRenderScriptFactory(module, applicationProvider);
  }

  /**
   * Invokes the module method with a given Application directly, with no provider and no null
   * check.
   */
  public static RenderScript proxyProvideRenderScript(InkModule instance, Application application) {
    return instance.provideRenderScript(application);
  }
}
