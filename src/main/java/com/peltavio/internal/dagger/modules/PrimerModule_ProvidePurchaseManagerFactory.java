/*
 * Hands out a PurchaseManager built by PrimerModule.providePurchaseManager from the Application
 * that its provider supplies.
 */
package com.peltavio.internal.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.peltavio.internal.manager.PurchaseManager;

import javax.inject.Provider;

public final class PrimerModule_ProvidePurchaseManagerFactory
    implements Factory<PurchaseManager> {
  private final PrimerModule module;

  private final Provider<Application> appProvider;

  public PrimerModule_ProvidePurchaseManagerFactory(
      PrimerModule module, Provider<Application> appProvider) {
    // Assertion-only checks: with assertions disabled nothing stops a null from being stored here.
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public PurchaseManager get() {
    // The Application is fetched again on each call, and a null module result becomes a
    // NullPointerException instead of entering the graph.
    return Preconditions.checkNotNull(
        module.providePurchaseManager(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseManager> create(
      PrimerModule module, Provider<Application> appProvider) {
    return new PrimerModule_ProvidePurchaseManagerFactory(module, appProvider);
  }
}
